/*
 * Holds one static int constant, set to 0 in a static initializer.
 */
package unnamed;

public abstract class ThreadLocalSlots {
    public static final int ZERO_SLOT;

    static {
        ZERO_SLOT = 0;
    }
}
