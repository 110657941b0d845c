/*
 * Static wrappers over Kotlin's sequence and list helpers.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** kotlin.collections / kotlin.sequences helpers. */
public final class ListUtils {
    /**
     * Lazy: the predicate runs only when the returned sequence is iterated.
     */
    public static Sequence filter(Sequence sequence, Function1 predicate) {
        return SequencesKt.filter(sequence, predicate);
    }

    /**
     * Iterates the whole sequence, so it never returns on an infinite one.
     */
    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }

    /**
     * Returns size minus one, so an empty list gives -1.
     */
    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }
}
