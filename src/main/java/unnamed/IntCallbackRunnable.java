package unnamed;

/** Reports that every APK needs a newer Android than the device's SDK. */
public final class IntCallbackRunnable implements Runnable {
    public final InstallCallback callback;
    public final int value;
    public final int kind;

    public IntCallbackRunnable(InstallCallback callback, int value, int kind) {
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onError("Нет совместимых APK: все требуют версию Android новее SDK " + value);
    }
}
