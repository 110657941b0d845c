/*
 * One-method observer receiving the app's LifecycleOwner and LifecycleEvent types.
 */
package unnamed;

/** LifecycleEventObserver over the app's LifecycleOwner and LifecycleEvent. */
public interface LifecycleObserver {
    void onStateChanged(LifecycleOwner owner, LifecycleEvent event);
}
