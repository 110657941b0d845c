/*
 * Narrows androidx's getLifecycle return type to LifecycleBase, so callers avoid a cast.
 */
package unnamed;

/** androidx LifecycleOwner whose lifecycle is a LifecycleBase. */
public interface LifecycleOwner extends androidx.lifecycle.LifecycleOwner {
    LifecycleBase getLifecycle();
}
