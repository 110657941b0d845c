/*
 * A single static call. ReportFragment.injectIfNeededIn skips an activity it has already set up,
 * so calling it again adds nothing.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.ReportFragment;

/** Hooks the activity's lifecycle events into its LifecycleRegistry (androidx ReportFragment). */
public final class ReportingHelper {
    public static void register(Activity activity) {
        ReportFragment.injectIfNeededIn(activity);
    }
}
