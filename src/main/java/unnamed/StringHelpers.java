/*
 * One static pass-through to kotlin.text contains; ignoreCase chooses case-insensitive matching.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text contains. */
public final class StringHelpers {
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }
}
