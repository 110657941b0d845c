/*
 * Passes the owner on to LifecycleRegistry, which keeps it only by weak reference, so the registry
 * does not keep the owner alive.
 */
package unnamed;

import androidx.lifecycle.LifecycleRegistry;

/** The lifecycle the app's owners expose: an androidx LifecycleRegistry, so ReportFragment drives it. */
public class LifecycleBase extends LifecycleRegistry {
    public LifecycleBase(androidx.lifecycle.LifecycleOwner owner) {
        super(owner);
    }
}
