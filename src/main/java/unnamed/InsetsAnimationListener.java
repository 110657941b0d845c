/*
 * Subclasses must implement onProgress and may override the other hooks. The defaults do nothing,
 * except onStart, which passes the bounds through unchanged.
 */
package unnamed;

import java.util.List;

/** androidx WindowInsetsAnimationCompat.Callback over the app's inset types. */
public abstract class InsetsAnimationListener {
    /**
     * Fixed at construction and read back through getDispatchMode.
     */
    public final int dispatchMode;

    public InsetsAnimationListener(int dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public final int getDispatchMode() {
        return dispatchMode;
    }

    public void onPrepare(InsetsAnimationState animation) {
    }

    public InsetsAnimationBounds onStart(InsetsAnimationState animation, InsetsAnimationBounds bounds) {
        return bounds;
    }

    public abstract InsetsWrapper onProgress(InsetsWrapper insets, List runningAnimations);

    public void onEnd(InsetsAnimationState animation) {
    }
}
