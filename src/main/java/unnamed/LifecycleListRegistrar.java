/*
 * Keeps a back stack entry in a shared list depending on lifecycle events. onStateChanged adds the
 * entry on ON_START, or on any event when addOnAnyEvent is set, and removes it on ON_STOP.
 */
package unnamed;

import androidx.navigation.NavBackStackEntry;

import java.util.List;

public final class LifecycleListRegistrar implements LifecycleObserver {
    public final boolean addOnAnyEvent;
    public final NavBackStackEntry entry;
    public final List entries;

    public LifecycleListRegistrar(NavBackStackEntry backStackEntryState, List list, boolean z) {
        this.addOnAnyEvent = z;
        this.entries = list;
        this.entry = backStackEntryState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        NavBackStackEntry backStackEntryState = this.entry;
        List list = this.entries;
        if (this.addOnAnyEvent && !list.contains(backStackEntryState)) {
            list.add(backStackEntryState);
        }
        // With addOnAnyEvent set, an ON_STOP event still leaves the entry removed, because the add
        // above runs before the remove below; the contains checks keep the entry from being listed
        // twice.
        if (lifecycleEvent == LifecycleEvent.ON_START && !list.contains(backStackEntryState)) {
            list.add(backStackEntryState);
        }
        if (lifecycleEvent == LifecycleEvent.ON_STOP) {
            list.remove(backStackEntryState);
        }
    }
}
