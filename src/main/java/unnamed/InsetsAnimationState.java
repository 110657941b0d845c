/*
 * Describes one insets animation: which inset types it covers, its interpolator and its length in
 * milliseconds.
 */
package unnamed;

import android.view.animation.Interpolator;

/** androidx WindowInsetsAnimationCompat: impl is the platform animation it wraps (API 30+). */
public final class InsetsAnimationState {
    public final int typeMask;
    public final Interpolator interpolator;
    public final long durationMillis;
    /**
     * impl is the only mutable field and stays null until it is set.
     */
    public PlatformInsetsAnimation impl;

    public InsetsAnimationState(int typeMask, Interpolator interpolator, long durationMillis) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }
}
