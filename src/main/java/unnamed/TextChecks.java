/*
 * Static pass-throughs to kotlin.text. Callers must keep the unusual parameter order, e.g.
 * equalsText(a, true, b).
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text equals/endsWith with ignoreCase before the second string. */
public final class TextChecks {
    public static boolean equalsText(String a, boolean ignoreCase, String b) {
        return StringsKt.equals(a, b, ignoreCase);
    }

    public static boolean endsWith(String s, boolean ignoreCase, String suffix) {
        return StringsKt.endsWith(s, suffix, ignoreCase);
    }
}
