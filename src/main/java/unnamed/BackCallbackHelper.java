/*
 * Wraps the platform predictive-back API: createBackCallback adapts an Action into an
 * OnBackInvokedCallback, and registerCallback and unregisterCallback take the dispatcher and
 * callback as Object and cast them, so callers never name those platform types.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackHelper {

    public static final BackCallbackHelper instance = new BackCallbackHelper();

    public final OnBackInvokedCallback createBackCallback(Action action) {
        NullChecks.checkNotNullParameter(action, "onBackInvoked");
        return new BackCallbackAdapter(action);
    }

    /**
     * i is passed on as the dispatcher priority; an argument of the wrong type throws
     * ClassCastException at the cast.
     */
    public final void registerCallback(Object obj, int i, Object obj2) {
        NullChecks.checkNotNullParameter(obj, "dispatcher");
        NullChecks.checkNotNullParameter(obj2, "callback");
        ((OnBackInvokedDispatcher) obj).registerOnBackInvokedCallback(i, (OnBackInvokedCallback) obj2);
    }

    public final void unregisterCallback(Object obj, Object obj2) {
        NullChecks.checkNotNullParameter(obj, "dispatcher");
        NullChecks.checkNotNullParameter(obj2, "callback");
        ((OnBackInvokedDispatcher) obj).unregisterOnBackInvokedCallback((OnBackInvokedCallback) obj2);
    }
}
