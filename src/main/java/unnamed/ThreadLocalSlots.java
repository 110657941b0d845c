package unnamed;

public abstract class ThreadLocalSlots {
    /**
     * Always 0.
     */
    public static final int ZERO_SLOT;

    static {
        ZERO_SLOT = 0;
        ThreadLocal[] threadLocals = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            threadLocals[i] = new ThreadLocal();
        }
    }
}
