/*
 * Wraps androidx Insets and converts between them and the platform Insets type, which exists from
 * API 29.
 */
package unnamed;

import androidx.core.graphics.Insets;

/** androidx.core Insets, converted to and from the platform's. */
public final class InsetsValue {
    public final Insets insets;

    public InsetsValue(Insets insets) {
        this.insets = insets;
    }

    public static InsetsValue fromPlatform(android.graphics.Insets insets) {
        return new InsetsValue(Insets.toCompatInsets(insets));
    }

    public android.graphics.Insets toPlatformInsets() {
        return insets.toPlatformInsets();
    }

    @Override
    public String toString() {
        return insets.toString();
    }
}
