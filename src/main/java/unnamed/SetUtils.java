/*
 * Set helper that adds a navigation back-stack entry to a copy of a set.
 */
package unnamed;

import androidx.navigation.NavBackStackEntry;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtils extends SetsBase {
    /**
     * Returns a new LinkedHashSet with set's elements in order, then navEntryState. The input set
     * is unchanged, and an entry already present is not added twice.
     */
    public static LinkedHashSet plus(Set set, NavBackStackEntry navEntryState) {
        NullChecks.checkParameterNotNull(set, "<this>");
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapBuilderKt.mapCapacity(set.size() + 1));
        linkedHashSet.addAll((Collection) set);
        linkedHashSet.add(navEntryState);
        return linkedHashSet;
    }
}
