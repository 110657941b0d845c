/*
 * Maps a content Uri whose path reads /<tag>/<path> to a File under the root registered for the
 * decoded tag in roots. getFileForUri canonicalizes the result and uses isInsideRoot to reject any
 * file that lands outside that root.
 */
package unnamed;

import android.net.Uri;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class ContentRootResolver {

    public final String authority;
    public final HashMap roots = new HashMap();

    public ContentRootResolver(String authority) {
        this.authority = authority;
    }

    /**
     * Trailing slashes are dropped from both arguments first, so "/data/files/" equals
     * "/data/files". "/data/files2" is not inside "/data/files", because a "/" must follow the
     * root.
     */
    public static boolean isInsideRoot(String file, String root) {
        if ((file = StringsKt.removeSuffix(file, "/")).equals(root = StringsKt.removeSuffix(root, "/")) || file.startsWith(root + "/"))
            return true;
        return false;
    }


    /**
     * Throws IllegalArgumentException when the tag has no root or the canonical path fails. Throws
     * SecurityException when ".." escapes the root; for example, root /data/files with path ../x
     * resolves to /data/x.
     */
    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // The tag is the text between the leading slash and the next one; with no second slash,
        // indexOf returns -1 and substring throws.
        int splitIndex = encodedPath.indexOf('/', 1);
        String tag = Uri.decode(encodedPath.substring(1, splitIndex));
        String path = Uri.decode(encodedPath.substring(splitIndex + 1));

        File root = (File) roots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, path);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // The root path is compared as stored while the file path is canonical, so roots must be
        // registered in canonical form for the files under them to pass.
        if (!isInsideRoot(file.getPath(), root.getPath()))
            throw new SecurityException("Resolved path jumped beyond configured root");
        return file;
    }

}
