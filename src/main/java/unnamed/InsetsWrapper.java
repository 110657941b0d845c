/*
 * Holds a WindowInsetsCompat and converts it to and from the platform WindowInsets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/** androidx WindowInsetsCompat made from platform insets (view may be null). */
public final class InsetsWrapper {
    public final WindowInsetsCompat insets;

    public InsetsWrapper(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public static InsetsWrapper wrap(View view, WindowInsets insets) {
        // With a non-null view, the compat insets also pick up that view's root insets. With null,
        // they come from the platform insets alone.
        return new InsetsWrapper(WindowInsetsCompat.toWindowInsetsCompat(insets, view));
    }

    public WindowInsets toWindowInsets() {
        return insets.toWindowInsets();
    }
}
