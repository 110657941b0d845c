/*
 * Calling ensureLoaded only makes the class load and initialize; the method itself does nothing.
 */
package unnamed;

/** A static-init hook with nothing to load. */
public final class BootstrapHelper {
    public static void ensureLoaded() {
    }
}
