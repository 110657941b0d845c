/*
 * Sets light status bar and light navigation bar appearance for a Window, overriding
 * UriFileHelper's setters and using the insets controller read from the window once in the
 * constructor.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl extends UriFileHelper {

    /**
     * Read once at construction; getInsetsController exists only from API 30, so this class needs
     * that level.
     */
    public final WindowInsetsController insetsController;
    public final Window window;

    @Override
    public final void setAppearanceLightNavigationBars(boolean isLight) {
        // Sets or clears the light navigation bar flag on the decor view and in the insets
        // controller together.
        Window window = this.window;
        if (isLight) {
            if (window != null) {
                View decorView = window.getDecorView();
                // OR adds only the light navigation bit and keeps the other visibility flags; for
                // example, flags 0x0 become 0x10.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            InsetsControllerHelper.setLightNavigationBars(this.insetsController);
        } else {
            if (window != null) {
                View decorView = window.getDecorView();
                // AND with the complement clears only that bit; for example, 0x12 becomes 0x2.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            InsetsControllerHelper.clearLightNavigationBars(this.insetsController);
        }
    }

    @Override
    public final void setAppearanceLightStatusBars(boolean isLight) {
        // Sets or clears the light status bar flag on the decor view and in the insets
        // controller together.
        Window window = this.window;
        if (isLight) {
            if (window != null) {
                View decorView = window.getDecorView();
                // OR adds only the light status bit; for example, flags 0x0 become 0x2000.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            InsetsControllerHelper.setLightStatusBars(this.insetsController);
        } else {
            if (window != null) {
                View decorView = window.getDecorView();
                // Clears only the light status bit; for example, 0x2002 becomes 0x2.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            InsetsControllerHelper.clearLightStatusBars(this.insetsController);
        }
    }

    /**
     * window must be non-null, because it is dereferenced right away.
     */
    public WindowInsetsControllerImpl(Window window) {
        super();
        this.insetsController = window.getInsetsController();
        this.window = window;
    }
}
