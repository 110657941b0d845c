/*
 * Static pass-throughs to kotlin.text, each taking the caller's ignoreCase choice where the Kotlin
 * function accepts one.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text helpers. */
public final class StringHelper {
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** String.take(n). */
    public static String truncate(int n, String s) {
        return StringsKt.take(s, n);
    }

    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) {
        return StringsKt.equals(a, b, ignoreCase);
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }
}
