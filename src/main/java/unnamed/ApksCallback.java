/*
 * Adapts an InstallCallback to the ApkScanCallback interface, passing the package name or error
 * text through unchanged, so APKS installs can report to XAPK listeners.
 */
package unnamed;

/** Hands an APKS result on to the XAPK callback. */
public final class ApksCallback implements ApkScanCallback {
    public final InstallCallback callback;

    public ApksCallback(InstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String packageName) {
        callback.onSuccess(packageName);
    }

    @Override
    public void onError(String message) {
        callback.onError(message);
    }
}
