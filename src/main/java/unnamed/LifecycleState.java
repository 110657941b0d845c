/*
 * Must stay name-for-name with androidx's State, because conversions use valueOf on name().
 */
package unnamed;

/** androidx Lifecycle.State, same constants in the same order. */
public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
