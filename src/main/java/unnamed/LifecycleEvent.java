/*
 * Mirrors androidx's events by name, and converts both ways through valueOf on name().
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/** androidx Lifecycle.Event under the app's name. */
public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY;

    public LifecycleState getTargetState() {
        // ON_ANY has no target state, so androidx throws IllegalArgumentException for it.
        return LifecycleState.valueOf(Lifecycle.Event.valueOf(name()).getTargetState().name());
    }
}
