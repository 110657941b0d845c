/*
 * Holds the lower and upper inset bounds of a window insets animation, converting the platform
 * Bounds through InsetsValue.fromPlatform and printing both bounds in toString.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationBounds {
    public final InsetsValue lowerBound;
    public final InsetsValue upperBound;

    public InsetsAnimationBounds(InsetsValue insets, InsetsValue insets2) {
        this.lowerBound = insets;
        this.upperBound = insets2;
    }

    public InsetsAnimationBounds(WindowInsetsAnimation.Bounds bounds) {
        this(InsetsValue.fromPlatform(bounds.getLowerBound()), InsetsValue.fromPlatform(bounds.getUpperBound()));
    }

    @Override
    public String toString() {
        return "Bounds{lower=" + this.lowerBound + " upper=" + this.upperBound + "}";
    }
}
