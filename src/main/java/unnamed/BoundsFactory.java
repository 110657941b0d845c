/*
 * Wraps lower and upper insets in the platform WindowInsetsAnimation.Bounds, available from API
 * 30. prepare does no work, so only create has an effect.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

/** Builds the platform animation bounds handed back from onStart. */
public final class BoundsFactory {
    /** Nothing to set up before create. */
    public static void prepare() {
    }

    public static WindowInsetsAnimation.Bounds create(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
}
