/*
 * Holder for a single ProcessInitializer reference, set once in the constructor and final
 * afterwards.
 */
package unnamed;

public final class ValueHolder {
    public final ProcessInitializer value;

    public ValueHolder(ProcessInitializer value) {
        this.value = value;
    }
}
