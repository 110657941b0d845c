/*
 * Carries out launches of the androidx result API on a BaseActivity. A contract that can answer
 * without launching has its result dispatched directly. A permission contract becomes a runtime
 * permission request, and any other contract becomes startActivityForResult. Results come back
 * under the same request code through the registry's dispatchResult.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

/** The activity's androidx ActivityResultRegistry: launches through startActivityForResult or a permission request. */
public final class ActivityResultDispatcher extends ActivityResultRegistry {
    public final BaseActivity activity;

    public ActivityResultDispatcher(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
        ActivityResultContract.SynchronousResult<O> synchronous = contract.getSynchronousResult(activity, input);
        if (synchronous != null) {
            // Posting to the main looper delivers the result after onLaunch and launch() have
            // returned, not while they are still running.
            new Handler(Looper.getMainLooper()).post(() -> dispatchResult(requestCode, synchronous.getValue()));
            return;
        }
        Intent intent = contract.createIntent(activity, input);
        // Extras without a class loader get the activity's loader, so Parcelables of app classes
        // inside them can be read.
        if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
            intent.setExtrasClassLoader(activity.getClassLoader());
        }
        Bundle optionsBundle = null;
        // Options carried as an extra take precedence over the options argument. They are removed
        // from the intent so the started activity does not receive them.
        if (intent.hasExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)) {
            optionsBundle = intent.getBundleExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE);
            intent.removeExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE);
        } else if (options != null) {
            optionsBundle = options.toBundle();
        }
        if (ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS);
            // A null permission array becomes an empty one, and the request code ties the answer
            // back to this launch.
            ActivityCompat.requestPermissions(activity, permissions != null ? permissions : new String[0], requestCode);
        } else {
            ActivityCompat.startActivityForResult(activity, intent, requestCode, optionsBundle);
        }
    }
}
