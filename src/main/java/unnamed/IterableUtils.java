/*
 * Gives a Collection's size without iterating it, or defaultSize for any other Iterable, null
 * included, since instanceof is false for null.
 */
package unnamed;

import java.util.Collection;

/** kotlin.collections collectionSizeOrDefault. */
public final class IterableUtils {
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }
}
