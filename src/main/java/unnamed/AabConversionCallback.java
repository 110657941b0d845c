/*
 * Receives the converter's result file. A non-null APK is handed to AabInstallTask, posted on
 * AabConverter's main handler, so the install starts on that handler's thread. A null result
 * becomes the localized conversion-failed error on the callback.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import dev.silent27.appinstaller.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** End of the bundletool conversion: an APK is installed (AabInstallTask kind 1), null is an error. */
public final class AabConversionCallback implements Function1<File, Unit> {
    public final InstallResultCallback callback;
    public final Context context;
    public final int kind;

    public AabConversionCallback(InstallResultCallback callback, Context context, int kind) {
        this.callback = callback;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Unit invoke(File apk) {
        if (apk != null) {
            AabConverter.INSTANCE.getMainHandler().post(new AabInstallTask(context, apk, callback, 1));
        } else {
            callback.onError(context.getString(R.string.aab_conversion_failed));
        }
        return Unit.INSTANCE;
    }
}
