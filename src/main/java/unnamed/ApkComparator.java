/*
 * Sorts APK files in one of two ways, chosen by kind. Kind 2 sorts by position in an
 * XapkManifest's path list. Any other kind uses the held comparator, with the file name as
 * tie-breaker.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * Kind 2 orders APK files as the XAPK manifest lists them (unlisted ones last); kind 3 orders by
 * the comparator it holds, then by file name.
 */
public final class ApkComparator implements Comparator<Object> {
    public final Object source;
    public final int kind;

    public ApkComparator(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 2) {
            // Integer.compare avoids the overflow a subtraction would hit with MAX_VALUE.
            return Integer.compare(indexOf((File) a), indexOf((File) b));
        }
        int result = ((Comparator) source).compare(a, b);
        return result != 0 ? result : ((File) a).getName().compareTo(((File) b).getName());
    }

    private int indexOf(File file) {
        List<String> paths = ((XapkManifest) source).getApkPaths();
        for (int i = 0; i < paths.size(); i++) {
            // Files are matched by bare name ignoring case, so the listed path splits/Base.apk
            // matches the file base.apk.
            if (new File(paths.get(i)).getName().equalsIgnoreCase(file.getName())) {
                return i;
            }
        }
        // All unlisted files tie at this value, so their order among themselves is left to the
        // sort.
        return Integer.MAX_VALUE;
    }
}
