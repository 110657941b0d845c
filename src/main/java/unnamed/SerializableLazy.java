/*
 * Computes its value on the first getValue, caches it and drops the initializer so it can be
 * collected; serialization replaces this object with a LazyValueWrapper that holds the computed
 * value.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableLazy implements ValueProvider, Serializable {
    public Action initializer;
    public Object cachedValue;

    private final Object writeReplace() {
        return new LazyValueWrapper(this.getValue());
    }

    @Override
    public final Object getValue() {
        if (this.cachedValue == Uninitialized.VALUE) {
            Action action = this.initializer;
            NullChecks.checkNotNull(action);
            this.cachedValue = action.invoke();
            this.initializer = null;
        }
        return this.cachedValue;
    }

    @Override
    public final String toString() {
        // Prints without forcing initialization.
        return this.cachedValue != Uninitialized.VALUE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
