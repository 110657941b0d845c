/*
 * Restores the activity-result registry of BaseActivity once its context is available. It reads
 * the state from the saved-state registry under the key androidx uses.
 */
package unnamed;

import android.os.Bundle;

/** When the context is available, restores the activity-result registry from saved state. */
public final class ContextAvailableListener {
    public final BaseActivity activity;

    public ContextAvailableListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable() {
        // consumeRestoredStateForKey hands the bundle out once and then returns null, so the
        // restore happens at most once per recreation.
        Bundle restored = activity.getSavedStateRegistry().consumeRestoredStateForKey("android:support:activity-result");
        if (restored != null) {
            activity.activityResultRegistry.onRestoreInstanceState(restored);
        }
    }
}
