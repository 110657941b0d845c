/*
 * A Runnable that delivers an AAB error to an InstallResultCallback when it runs. It resolves the
 * localized aab_file_not_found text from the context at that moment, so whoever posts it decides
 * the thread the callback runs on.
 */
package unnamed;

import android.content.Context;

import dev.silent27.appinstaller.R;

/** Reports a localized AAB error; code 0: the file is missing. */
public final class AabErrorRunnable implements Runnable {
    public final InstallResultCallback callback;
    public final Context context;
    public final int code;

    public AabErrorRunnable(InstallResultCallback callback, Context context, int code) {
        this.callback = callback;
        this.context = context;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onError(context.getString(R.string.aab_file_not_found));
    }
}
