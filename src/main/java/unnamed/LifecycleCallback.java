/*
 * One observer type whose kind, fixed at construction, picks which of four behaviours
 * onStateChanged runs for each event. Every kind acts on the same BaseActivity: its window, its
 * view-model store, its lifecycle or its back dispatcher. Kinds 0, 1 and 3 ignore every event but
 * the one they test for, while kind 2 acts on the first event of any type.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * ComponentActivity's lifecycle observers. Kind 0: on stop, cancels pending input events. Kind 1:
 * on destroy, drops the context and clears the view models unless the configuration changes.
 * Kind 2: makes sure the view-model store exists, then stops observing. Kind 3: on create (API
 * 33+), hands the platform back dispatcher to the back dispatcher.
 */
public final class LifecycleCallback implements LifecycleEventObserver {
    public final BaseActivity activity;
    public final int kind;

    public LifecycleCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(androidx.lifecycle.LifecycleOwner source, Lifecycle.Event event) {
        // Any kind outside 0 to 2 falls to default and so behaves as kind 3.
        switch (kind) {
            case 0:
                if (event == Lifecycle.Event.ON_STOP) {
                    // The window is checked first because the activity may have none, and
                    // peekDecorView returns null if no decor view exists yet; either case skips
                    // the cancel.
                    View decor = activity.getWindow() != null ? activity.getWindow().peekDecorView() : null;
                    if (decor != null) {
                        decor.cancelPendingInputEvents();
                    }
                }
                return;
            case 1:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activity.contextAwareHelper.observer = null;
                    // During a configuration change the view models are kept; any other destroy
                    // clears them.
                    if (!activity.isChangingConfigurations()) {
                        activity.getViewModelStore().clear();
                    }
                }
                return;
            case 2:
                // Called only for its side effect, with the returned store dropped; removing this
                // observer right after means it runs once, on whichever event comes first.
                activity.getViewModelStore();
                activity.getLifecycle().removeObserver(this);
                return;
            default:
                // TIRAMISU is API 33; below it the platform dispatcher is never passed on.
                if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.getOnBackPressedDispatcher().setOnBackInvokedDispatcher(BackDispatcherHelper.getBackDispatcher(activity));
                }
        }
    }
}
