/*
 * Draws edge to edge and paints each bar with a scrim from its style instead of setting the icon
 * appearance.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

/** Before API 29: edge to edge with the scrims as bar colors. */
public final class EdgeToEdgeStylerBase implements EdgeToEdgeStyler {
    @Override
    public void applyStyles(SystemBarAppearance statusBarStyle, SystemBarAppearance navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // Example: a dark status bar gets darkScrim and a light one gets lightScrim. The
        // navigation bar chooses on its own flag.
        window.setStatusBarColor(statusBarIsDark ? statusBarStyle.darkScrim : statusBarStyle.lightScrim);
        window.setNavigationBarColor(navigationBarIsDark ? navigationBarStyle.darkScrim : navigationBarStyle.lightScrim);
    }
}
