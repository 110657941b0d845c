/*
 * Static pass-throughs to kotlin.text contains. contains is always case-sensitive, while
 * containsText lets the caller choose.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text contains. */
public final class TextMatcher {
    public static boolean contains(CharSequence s, CharSequence other) {
        return StringsKt.contains(s, other, false);
    }

    public static boolean containsText(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }
}
