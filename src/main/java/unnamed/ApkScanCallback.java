/*
 * Receives either a package name or an error text when an APKS install ends.
 */
package unnamed;

/** Result of an APKS install: the package name (or null), or an error message. */
public interface ApkScanCallback {
    void onSuccess(String packageName);

    void onError(String message);
}
