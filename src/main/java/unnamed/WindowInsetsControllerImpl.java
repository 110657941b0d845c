package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl extends UriFileHelper {

    public final WindowInsetsController insetsController;
    public final Window window;

    @Override
    public final void onEnabledChanged(boolean z) {
        // Sets the light navigation bar flag (16) on the decor view and in the insets controller
        // together. -17 clears only that bit.
        Window window = this.window;
        if (z) {
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            }
            InsetsControllerHelper.setLightNavigationBars(this.insetsController);
        } else {
            if (window != null) {
                View decorView2 = window.getDecorView();
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & -17);
            }
            InsetsControllerHelper.clearLightNavigationBars(this.insetsController);
        }
    }

    @Override
    public final void onActiveChanged(boolean z) {
        // Sets the light status bar flag (8192) on the decor view and in the insets controller
        // together. -8193 clears only that bit.
        Window window = this.window;
        if (z) {
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
            InsetsControllerHelper.setLightStatusBars(this.insetsController);
        } else {
            if (window != null) {
                View decorView2 = window.getDecorView();
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & -8193);
            }
            InsetsControllerHelper.clearLightStatusBars(this.insetsController);
        }
    }

    public WindowInsetsControllerImpl(Window window) {
        super();
        // window is dereferenced here, so this constructor needs a non-null window.
        this.insetsController = window.getInsetsController();
        this.window = window;
    }
}
