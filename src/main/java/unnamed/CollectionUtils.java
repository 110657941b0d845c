/*
 * Wraps kotlin.collections functions as static Java calls that pass their arguments straight
 * through to CollectionsKt.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections helpers. */
public final class CollectionUtils {
    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    /** joinToString with the stdlib's default mask: bit 2 prefix, 4 postfix, 32 transform. */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        // Bit 1 swaps in the ", " separator. The limit of -1 means nothing is truncated, so the
        // "..." marker never shows. Example: mask 6 keeps the given separator and transform but
        // drops the prefix and postfix.
        return CollectionsKt.joinToString(iterable, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static List plus(Collection collection, Object element) {
        return CollectionsKt.plus(collection, element);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }
}
