/*
 * A Runnable that carries an error code until it runs, then turns the code into one fixed message
 * by array index. code must lie in 0 to 7.
 */
package unnamed;

/** Reports an XAPK error, chosen by code, to the callback. */
public final class ResultRunnable implements Runnable {
    private static final String[] MESSAGES = {
            "Манифест XAPK перечисляет APK, но их нет в архиве (онлайн-XAPK)",
            "В XAPK не найдено ни одного корректного APK файла",
            "Некоторые APK файлы скопированы неправильно",
            "Некоторые APK файлы повреждены при копировании",
            "XAPK файл не найден",
            "APK файл не скопирован правильно",
            "APK файл не читается полностью",
            "Скопированный APK файл поврежден"};
    public final InstallCallback callback;
    public final int code;

    public ResultRunnable(InstallCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        // A code outside 0 to 7 throws ArrayIndexOutOfBoundsException here, inside run, and
        // onError is not called.
        callback.onError(MESSAGES[code]);
    }
}
