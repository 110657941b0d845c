/*
 * Keeps one process-wide instance whose registry reports lifecycle events, along with activity
 * counters and a handler holding a pending pause task.
 */
package unnamed;

import android.os.Handler;

/**
 * Process-wide lifecycle owner that counts started and resumed activities.
 */
public final class ProcessLifecycleTracker implements LifecycleOwner {
	public int startCount;
	public static final ProcessLifecycleTracker INSTANCE = new ProcessLifecycleTracker();
	public int resumeCount;
	public boolean resumePending = true;
	public Handler handler;
	public boolean paused = true;
	public final LifecycleTracker registry = new LifecycleTracker(this);
	public final PauseRunnable pauseRunnable = new PauseRunnable(this, 9);
	public final ProcessInitializer initializer = new ProcessInitializer(this);

	public final void activityResumed() {
		// Only the step from zero to one resumed activity acts. The first one dispatches ON_RESUME
		// and clears resumePending; later ones cancel the queued pauseRunnable on handler instead.
		if (++resumeCount == 1) {
			if (resumePending) {
				registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
				resumePending = false;
			} else {
				Handler handler = this.handler;
				NullChecks.checkNotNull(handler);
				handler.removeCallbacks(pauseRunnable);
			}
		}
	}

	@Override
	public final LifecycleBase getLifecycle() {
		return registry;
	}
}
