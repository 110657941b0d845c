/*
 * One Function1 class whose behaviour kind selects: either an .apk file filter or a progress
 * logger.
 */
package unnamed;

import android.util.Log;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/** Kind 14: is the value an .apk file; any other kind logs the progress text it gets. */
public final class DefaultCallback implements Function1<Object, Object> {
    public final int kind;

    public DefaultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 14) {
            // In kind 14 the value must be a File, or the cast throws. The name check ignores
            // case, so "APP.APK" passes, but a directory named x.apk does not.
            File file = (File) value;
            return file.isFile() && StringsKt.endsWith(file.getName(), ".apk", true);
        }
        Log.d("BundletoolManager", String.valueOf(value));
        // The logging branch returns Unit, as a caller of a (String) -> Unit expects.
        return Unit.INSTANCE;
    }
}
