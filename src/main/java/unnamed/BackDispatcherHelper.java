/*
 * Returns the Activity's OnBackInvokedDispatcher, available from Android 13, through one static
 * helper.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherHelper {
  public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
    return activity.getOnBackInvokedDispatcher();
  }
}
