/*
 * Holds a list and three snapshot states derived through DerivedStateLambda in modes 1, 0 and 2,
 * each recomputed when the state it reads changes.
 */
package unnamed;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import java.util.List;

public final class InstallPageState {

    public final List sourceItems;
    public final List displayItems;
    public final State countState;
    public final State filterState;
    public final State emptyState;
    public AdbCredentials pendingUpdate;

    public InstallPageState(List sourceItems) {
        this.sourceItems = sourceItems;
        // displayItems is the very same list object as sourceItems, not a copy.
        this.displayItems = sourceItems;
        this.countState = SnapshotStateKt.derivedStateOf(new DerivedStateLambda(this, 1));
        this.filterState = SnapshotStateKt.derivedStateOf(new DerivedStateLambda(this, 0));
        this.emptyState = SnapshotStateKt.derivedStateOf(new DerivedStateLambda(this, 2));
    }
}
