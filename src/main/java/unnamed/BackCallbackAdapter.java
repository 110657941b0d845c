/*
 * Bridges the platform back callback, available from API 33, to an Action; the value returned by
 * invoke is dropped.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

/** A platform back callback that runs the given action. */
public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final Action action;

    public BackCallbackAdapter(Action action) {
        this.action = action;
    }

    @Override
    public void onBackInvoked() {
        action.invoke();
    }
}
