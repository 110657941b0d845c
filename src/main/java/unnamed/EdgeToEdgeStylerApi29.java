/*
 * Draws behind both bars and leaves them transparent, relying on the icon colour for contrast.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** androidx EdgeToEdgeApi29 for auto styles: transparent bars, icons light or dark to match. */
public final class EdgeToEdgeStylerApi29 implements EdgeToEdgeStyler {
    @Override
    public void applyStyles(SystemBarAppearance statusBarStyle, SystemBarAppearance navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        // Passing false lets content draw behind the system bars, so the app's layout must handle
        // insets.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // The system adds no scrim behind the status bar but may keep one behind the navigation
        // bar when contrast is low.
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, view);
        // Dark bars get light icons: the light appearance is on only when that bar is not dark.
        controller.setAppearanceLightStatusBars(!statusBarIsDark);
        controller.setAppearanceLightNavigationBars(!navigationBarIsDark);
    }
}
