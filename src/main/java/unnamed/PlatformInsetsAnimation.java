/*
 * Wraps one platform WindowInsetsAnimation. setFraction writes straight through to it, so the
 * platform object keeps the only fraction and this class adds no state.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

/** WindowInsetsAnimationCompat.Impl30: hands on to the platform animation. */
public final class PlatformInsetsAnimation {
    public final WindowInsetsAnimation animation;

    public PlatformInsetsAnimation(WindowInsetsAnimation animation) {
        this.animation = animation;
    }

    public void setFraction(float fraction) {
        animation.setFraction(fraction);
    }
}
