package unnamed;

import kotlin.text.StringsKt;

/** String.take(n). */
public final class TextUtil {
    public static String truncate(int n, String s) {
        return StringsKt.take(s, n);
    }
}
