/*
 * Adds two overloads that convert the app's enums to androidx types by constant name before
 * acting.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/** LifecycleRegistry that also takes the app's LifecycleEvent, and a LifecycleState to move to. */
public final class LifecycleTracker extends LifecycleBase {
    public LifecycleTracker(androidx.lifecycle.LifecycleOwner owner) {
        super(owner);
    }

    /**
     * Jumps straight to the target state; androidx dispatches the events for each step in between.
     */
    public void handleLifecycleEvent(LifecycleState state) {
        setCurrentState(Lifecycle.State.valueOf(state.name()));
    }

    /**
     * Reaches LifecycleRegistry's own Event overload, not this method, because the argument is
     * androidx's type.
     */
    public void handleLifecycleEvent(LifecycleEvent event) {
        handleLifecycleEvent(Lifecycle.Event.valueOf(event.name()));
    }
}
