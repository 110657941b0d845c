/*
 * Returns the Intent stored under EXTRA_INTENT, or null when that extra is absent or is not an
 * Intent.
 */
package unnamed;

import android.content.Intent;

import androidx.core.content.IntentCompat;

/** Typed Intent extras. */
public final class ParcelableExtras {
    public static Object getIntentExtra(Intent intent) {
        return IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent.class);
    }
}
