/*
 * A Runnable that turns an exception from an APKS install into a localized error on an
 * ApkScanCallback. kind picks which of two formatted messages is used.
 */
package unnamed;

import android.content.Context;

import dev.silent27.appinstaller.R;

/** Reports an APKS exception: kind 0 during processing, kind 1 outside it. */
public final class ApkExceptionRunnable implements Runnable {
    public final ApkScanCallback callback;
    public final Context context;
    public final Exception exception;
    public final int kind;

    public ApkExceptionRunnable(ApkScanCallback callback, Context context, Exception exception, int kind) {
        this.callback = callback;
        this.context = context;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null message becomes an empty string, so the formatted text never shows the word null.
        String message = exception.getMessage() != null ? exception.getMessage() : "";
        callback.onError(context.getString(kind == 0 ? R.string.apks_processing_error : R.string.installation_error_with_details, message));
    }
}
