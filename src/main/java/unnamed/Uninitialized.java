/*
 * Sentinel objects compared by identity: VALUE is built once with kind 0, and shared starts out
 * null.
 */
package unnamed;

/** Marker objects: VALUE is kotlin's UNINITIALIZED_VALUE; shared is a lazily made shared instance. */
public final class Uninitialized {
    public static final Object VALUE = new Uninitialized(0);
    public static Uninitialized shared;
    public final int kind;

    public Uninitialized(int kind) {
        this.kind = kind;
    }
}
