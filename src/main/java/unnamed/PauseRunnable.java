/*
 * Runs after a delay against counters that the tracker shares with its activity callbacks. When no
 * activity is resumed, it records resumePending and sends ON_PAUSE. When none is started either
 * and a pause is pending, whether from this run or an earlier one, it sends ON_STOP and sets
 * paused.
 */
package unnamed;

/** ProcessLifecycleOwner's delayed pause: ON_PAUSE when nothing is resumed, then ON_STOP when nothing is started. */
public final class PauseRunnable implements Runnable {
    public final ProcessLifecycleTracker tracker;
    public final int kind;

    public PauseRunnable(ProcessLifecycleTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProcessLifecycleTracker t = this.tracker;
        if (t.resumeCount == 0) {
            t.resumePending = true;
            t.registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
        }
        if (t.startCount == 0 && t.resumePending) {
            t.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
            t.paused = true;
        }
    }
}
