/*
 * Sends results to two MessageCallbacks: the package name to the success callback, and both
 * failure paths to the error callback.
 */
package unnamed;

/**
 * The result callback of a phone install: onSuccess gets the package name (or null), onError the
 * message. kind: 0 AAB, 1 APKM, 2 APKS, 3 XAPK.
 */
public final class InstallResultCallback extends InstallCallback implements ApkScanCallback {
    public final MessageCallback onSuccess;
    public final MessageCallback onError;
    public final MessageCallback onResult;

    public InstallResultCallback(MessageCallback onSuccess, MessageCallback onError, int kind) {
        super(onSuccess, onError, kind);
        this.onSuccess = onSuccess;
        this.onError = onError;
        // onResult is the same callback instance as onSuccess.
        this.onResult = onSuccess;
    }

    @Override
    public void onSuccess(String packageName) {
        onSuccess.invoke(packageName);
    }

    @Override
    public void onError(String message) {
        onError.invoke(message);
    }

    /**
     * onFailure and onError have the same effect.
     */
    public void onFailure(String message) {
        onError.invoke(message);
    }
}
