/*
 * Delivers one lifecycle event to an observer and records the event's target state as current
 * afterwards.
 */
package unnamed;

public final class LifecycleDispatcher {

    public LifecycleState currentState;
    public LifecycleObserver observer;

    public final void dispatchEvent(LifecycleOwner lifecycleOwner, LifecycleEvent event) {
        LifecycleState nextState = event.getTargetState();
        LifecycleState state1 = this.currentState;
        NullChecks.checkNotNullParameter(state1, "state1");
        // During the callback currentState holds whichever of the old and target states compares
        // lower, and it becomes the target only after the observer returns.
        this.currentState = nextState.compareTo(state1) < 0 ? nextState : state1;
        observer.onStateChanged(lifecycleOwner, event);
        this.currentState = nextState;
    }
}
