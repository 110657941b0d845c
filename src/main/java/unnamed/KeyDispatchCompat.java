package unnamed;

/** Read once before the pre-API-28 unhandled-key path; the read only loads the class. */
public final class KeyDispatchCompat {
    public static int STATE;
}
