/*
 * Called by the SavedStateRegistry on each save. It fills a fresh Bundle with the activity-result
 * registry's state, such as its registered keys and request codes, so results can still be matched
 * after the activity is recreated.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

/** Saves the activity-result registry's state under its saved-state key (kind 0). */
public final class ActivityStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final BaseActivity activity;
    public final int kind;

    public ActivityStateProvider(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Bundle saveState() {
        Bundle outState = new Bundle();
        activity.activityResultRegistry.onSaveInstanceState(outState);
        return outState;
    }
}
