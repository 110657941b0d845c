package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text equals/startsWith/endsWith with ignoreCase before the second string. */
public final class NumberParser {
    public static boolean endsWith(String s, boolean ignoreCase, String suffix) {
        return StringsKt.endsWith(s, suffix, ignoreCase);
    }

    public static boolean startsWith(String s, String prefix) {
        return StringsKt.startsWith(s, prefix, false);
    }

    public static boolean textEquals(String a, boolean ignoreCase, String b) {
        return StringsKt.equals(a, b, ignoreCase);
    }
}
