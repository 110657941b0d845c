package unnamed;

import kotlin.sequences.Sequence;

/** kotlin.sequences.Sequence. */
public interface IterableSource extends Sequence<Object> {
}
