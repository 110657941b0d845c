/*
 * Sorts by the held comparator and breaks ties by file length, largest first. With a of 10 bytes
 * and b of 20, Long.compare(20, 10) is positive, so b comes first. Ties need both objects to be
 * Files.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

/** Orders by the comparator it holds, then larger files first. */
public final class SizeComparator implements Comparator<Object> {
    public final Comparator comparator;
    public final int kind;

    public SizeComparator(Comparator comparator, int kind) {
        this.comparator = comparator;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = comparator.compare(a, b);
        return result != 0 ? result : Long.compare(((File) b).length(), ((File) a).length());
    }
}
