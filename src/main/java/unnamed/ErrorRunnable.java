/*
 * Builds an error text only when run and hands it to InstallCallback.onError.
 */
package unnamed;

/** Reports an XAPK exception: kind 0 a processing error, kind 1 a critical one. */
public final class ErrorRunnable implements Runnable {
    public final InstallCallback callback;
    public final Exception exception;
    public final int kind;

    public ErrorRunnable(InstallCallback callback, Exception exception, int kind) {
        this.callback = callback;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 takes the critical prefix. A null exception message is appended as
        // "null".
        callback.onError((kind == 0 ? "Ошибка обработки XAPK: " : "Критическая ошибка установки XAPK: ") + exception.getMessage());
    }
}
