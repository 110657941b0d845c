/*
 * A Runnable that reports one of four fixed APKS errors, chosen by code, to an ApkScanCallback
 * when it runs.
 */
package unnamed;

import android.content.Context;

import dev.silent27.appinstaller.R;

/** Reports an APKS error: 0 file missing, 1 no APKs inside, 2 copy size mismatch, 3 copy not a ZIP. */
public final class ApkMessageRunnable implements Runnable {
    /**
     * The array order matches the codes in the class comment; a code outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException in run.
     */
    private static final int[] MESSAGES = {R.string.apks_file_not_found, R.string.apks_no_apk_files,
            R.string.apks_copy_size_mismatch, R.string.apks_copy_invalid_zip};
    public final ApkScanCallback callback;
    public final Context context;
    public final int code;

    public ApkMessageRunnable(ApkScanCallback callback, Context context, int code) {
        this.callback = callback;
        this.context = context;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onError(context.getString(MESSAGES[code]));
    }
}
