/*
 * Runnable that delivers one deferred result chosen by kind. Kinds 0 and 1 pass an error message
 * built from the payload exception's message to an install callback, and kind 2 hands a Typeface
 * to a font callback. Any other kind reports the number of files in the payload array. Target and
 * payload types must match the kind, since each branch casts them.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;

public final class ResultNotifier implements Runnable {
    public final Object payload;
    public final Object target;

    public final int kind;

    public ResultNotifier(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((InstallResultCallback) this.target).onError("Ошибка распаковки APKM: " + ((Exception) this.payload).getMessage());

                return;
            case 1:
                ((InstallResultCallback) this.target).onError("Ошибка установки: " + ((Throwable) this.payload).getMessage());

                return;
            case 2:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);

                return;
            default:
                ((InstallResultCallback) this.target).onError("base.apk не найден в XAPK. Всего APK файлов: " + ((File[]) this.payload).length);
                return;
        }
    }
}
