/*
 * A Runnable the back dispatcher runs when no callback takes the event. run passes the activity to
 * BaseActivity.callSuperOnBackPressed.
 */
package unnamed;

/** The back dispatcher's fallback: the platform's own back handling. */
public final class BackPressedHandler implements Runnable {
    public final BaseActivity activity;

    public BackPressedHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.callSuperOnBackPressed(activity);
    }
}
