/*
 * A Runnable that passes one fixed error message, with the device's SDK number appended, to
 * callback.onError. All fields are set once in the constructor.
 */
package unnamed;

/** Reports that every APK needs a newer Android than the device's SDK. */
public final class NoCompatibleApkRunnable implements Runnable {
    public final InstallCallback callback;
    public final int deviceSdk;
    public final int kind;

    public NoCompatibleApkRunnable(InstallCallback callback, int deviceSdk, int kind) {
        this.callback = callback;
        this.deviceSdk = deviceSdk;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onError("Нет совместимых APK: все требуют версию Android новее SDK " + deviceSdk);
    }
}
