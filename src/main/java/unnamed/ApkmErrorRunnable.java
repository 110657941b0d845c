/*
 * A Runnable that reports an APKM error to an InstallResultCallback using one of two texts written
 * in the code, so it needs no Context. Any code other than 0 gets the second text.
 */
package unnamed;

/** Reports an APKM error: code 0 the file is missing, 1 it holds no APK. */
public final class ApkmErrorRunnable implements Runnable {
    public final InstallResultCallback callback;
    public final int code;

    public ApkmErrorRunnable(InstallResultCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onError(code == 0 ? "APKM файл не найден" : "В APKM не обнаружены APK файлы");
    }
}
