/*
 * Defers a task to the activity's next frame: execute stores the task and invalidates the decor
 * view, and the draw listener that initialize installed runs it and clears it. Nothing runs until
 * initialize has been called on a view in that tree. Only one task is held at a time, so a second
 * execute before a draw replaces the first.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

/**
 * ComponentActivity's ReportFullyDrawnExecutor: once the decor view is created (initialize), a
 * task given to execute runs on its next draw.
 */
public final class ViewTreeOwnerSetter implements Executor, ViewTreeObserver.OnDrawListener {
    public final BaseActivity activity;
    public Runnable pending;
    public boolean drawListening;

    public ViewTreeOwnerSetter(BaseActivity activity) {
        this.activity = activity;
    }

    public void initialize(View view) {
        // The flag stops the same listener from being added twice on repeated calls.
        if (!drawListening) {
            drawListening = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        pending = runnable;
        // postInvalidate schedules a redraw even when nothing on screen changed, so onDraw follows
        // and runs the task.
        activity.getWindow().getDecorView().postInvalidate();
    }

    @Override
    public void onDraw() {
        Runnable runnable = pending;
        if (runnable != null) {
            // pending is cleared before run, so a task that calls execute again is kept for the
            // following draw and not wiped out.
            pending = null;
            runnable.run();
        }
    }
}
