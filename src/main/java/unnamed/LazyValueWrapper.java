/*
 * Wraps a value fixed at construction; getValue always returns that same reference and never
 * computes anything.
 */
package unnamed;

import java.io.Serializable;

/** kotlin.InitializedLazyImpl: a lazy value that is already known. */
public final class LazyValueWrapper implements ValueProvider, Serializable {
    private final Object value;

    public LazyValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null value into the text null instead of throwing.
        return String.valueOf(value);
    }
}
