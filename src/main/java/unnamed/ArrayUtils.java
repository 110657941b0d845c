/*
 * Static Java entry points for Kotlin array and list helpers; each call only forwards its
 * arguments.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** kotlin.collections array helpers. */
public final class ArrayUtils {
    public static List asList(Object[] array) {
        // Returns a fixed-size view backed by the array, unlike toList, which copies.
        return ArraysKt.asList(array);
    }

    public static Object first(Object[] array) {
        // Throws NoSuchElementException on an empty array.
        return ArraysKt.first(array);
    }

    public static String joinToString(Object[] array) {
        // Joins with the separator comma-space, no prefix or postfix, and limit -1, so nothing is
        // cut off: {a, b} gives a, b.
        return ArraysKt.joinToString(array, ", ", "", "", -1, "...", null);
    }

    public static int lastIndex(Object[] array) {
        // The size minus 1, so an empty array gives -1.
        return ArraysKt.getLastIndex(array);
    }

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void sort(Object[] array) {
        ArraysKt.sort(array);
    }

    public static List sortedWith(Object[] array, Comparator comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }

    public static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }
}
