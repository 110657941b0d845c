/*
 * Base class that makes the library's own clearing callable; clear runs that routine, which ends
 * by calling onCleared.
 */
package unnamed;

/** androidx ViewModel whose clear() (internal in the library) app code can call. */
public abstract class ViewModel extends androidx.lifecycle.ViewModel {
    public final void clear() {
        clear$lifecycle_viewmodel_release();
    }
}
