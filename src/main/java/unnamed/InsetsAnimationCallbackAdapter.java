/*
 * Bridges platform WindowInsetsAnimation callbacks to an InsetsAnimationListener.
 * getOrCreateAnimation pairs each platform animation with an InsetsAnimationState on first sight
 * and keeps it in animationMap until onEnd. As a result, onPrepare, onStart, onProgress and onEnd
 * for one animation hand the listener the same state object. On every onProgress call, each
 * running state's fraction is refreshed before the insets and the running states go to the
 * listener.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallbackAdapter extends WindowInsetsAnimation.Callback {
    /**
     * Reused across onProgress calls: it is cleared and refilled each time rather than
     * reallocated.
     */
    public ArrayList runningAnimations;
    /**
     * Unmodifiable view created once alongside runningAnimations, so the listener gets the same
     * list object on every frame, showing that frame's states.
     */
    public List animationsView;

    public final InsetsAnimationListener callback;

    public final HashMap animationMap;

    public InsetsAnimationCallbackAdapter(InsetsAnimationListener listener) {
        // The listener's dispatch mode is fixed here, because the platform Callback takes it only
        // through its constructor.
        super(listener.getDispatchMode());
        this.animationMap = new HashMap();
        this.callback = listener;
    }

    /**
     * Keyed by the platform animation object; a new state gets a PlatformInsetsAnimation wrapper
     * only on API 30 or later.
     */
    public final InsetsAnimationState getOrCreateAnimation(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsAnimationState state = (InsetsAnimationState) this.animationMap.get(windowInsetsAnimation);
        if (state == null) {
            state = new InsetsAnimationState(0, null, 0L);
            int i = Build.VERSION.SDK_INT;
            if (i >= 30) {
                state.impl = new PlatformInsetsAnimation(windowInsetsAnimation);
            }
            this.animationMap.put(windowInsetsAnimation, state);
        }
        return state;
    }

    @Override
    public final void onEnd(WindowInsetsAnimation windowInsetsAnimation) {
        this.callback.onEnd(getOrCreateAnimation(windowInsetsAnimation));
        // The state is removed after the listener's onEnd so the listener still gets the stored
        // state; an animation with no earlier callback gets a fresh state just for this call.
        this.animationMap.remove(windowInsetsAnimation);
    }

    @Override
    public final void onPrepare(WindowInsetsAnimation windowInsetsAnimation) {
        this.callback.onPrepare(getOrCreateAnimation(windowInsetsAnimation));
    }

    @Override
    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        ArrayList arrayList = this.runningAnimations;
        if (arrayList == null) {
            ArrayList arrayList2 = new ArrayList(list.size());
            this.runningAnimations = arrayList2;
            this.animationsView = Collections.unmodifiableList(arrayList2);
        } else {
            arrayList.clear();
        }
        // Walks the platform list from last to first, so runningAnimations holds the states in
        // reverse platform order.
        for (int i = list.size() - 1; i >= 0; i--) {
            WindowInsetsAnimation animation = (WindowInsetsAnimation) list.get(i);
            InsetsAnimationState state = getOrCreateAnimation(animation);
            float fraction = animation.getFraction();
            // The fraction is copied from the platform animation on every frame before the
            // listener reads it.
            state.impl.setFraction(fraction);
            this.runningAnimations.add(state);
        }
        InsetsWrapper wrapped = InsetsWrapper.wrap(null, windowInsets);
        List list2 = this.animationsView;
        // The listener's returned wrapper is converted back to platform WindowInsets as this
        // callback's result.
        return this.callback.onProgress(wrapped, list2).toWindowInsets();
    }

    @Override
    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation windowInsetsAnimation, WindowInsetsAnimation.Bounds bounds) {
        InsetsAnimationState state = getOrCreateAnimation(windowInsetsAnimation);
        InsetsAnimationBounds startBounds = new InsetsAnimationBounds(bounds);
        // The listener may return different bounds; their lower and upper values are converted to
        // platform Insets for the returned Bounds.
        InsetsAnimationBounds result = this.callback.onStart(state, startBounds);
        BoundsFactory.prepare();
        return BoundsFactory.create(result.lowerBound.toPlatformInsets(), result.upperBound.toPlatformInsets());
    }
}
