/*
 * Gives a back stack entry a UUID kept in its saved-state map under a fixed key: the constructor
 * reuses a stored UUID or creates and saves a new one, and onCleared asks the holder, if it is
 * still reachable, to drop the state for that UUID. saveableStateHolderRef must be assigned before
 * the ViewModel is cleared.
 */
package unnamed;

import androidx.compose.runtime.saveable.SaveableStateHolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * ViewModel holding a UUID key for a back stack entry; removes the saved state for that key when cleared.
 */
public final class SaveableStateEntryKey extends ViewModel {

    public final String key;
    public WeakReference saveableStateHolderRef;
    public final UUID backStackEntryId;

    @Override
    public final void onCleared() {
        Reference weakReference = this.saveableStateHolderRef;
        if (weakReference == null) {
            NullChecks.throwUninitializedPropertyAccessException("saveableStateHolderRef");
            throw null;
        }
        // The holder may already have been collected, and then there is nothing to remove.
        SaveableStateHolder saveableStateHolder = (SaveableStateHolder) weakReference.get();
        if (saveableStateHolder != null) {
            saveableStateHolder.removeState(this.backStackEntryId);
        }
        Reference weakReference2 = this.saveableStateHolderRef;
        if (weakReference2 != null) {
            weakReference2.clear();
        } else {
            NullChecks.throwUninitializedPropertyAccessException("saveableStateHolderRef");
            throw null;
        }
    }

    public SaveableStateEntryKey(SavedStateMap savedStateMap) {
        this.key = "SaveableStateHolder_BackStackEntryKey";
        LinkedHashMap regular = savedStateMap.regular;
        Object stored;
        try {
            stored = regular.get("SaveableStateHolder_BackStackEntryKey");
        } catch (ClassCastException ex) {
            regular.remove("SaveableStateHolder_BackStackEntryKey");
            if (savedStateMap.liveDatas.remove("SaveableStateHolder_BackStackEntryKey") != null) {
                throw new ClassCastException();
            }
            savedStateMap.flows.remove("SaveableStateHolder_BackStackEntryKey");
            stored = null;
        }
        UUID uuid = (UUID) stored;

        // Saving a new UUID lets later instances built from the same map reuse it.
        if (uuid == null) {
            uuid = UUID.randomUUID();
            savedStateMap.set(key, uuid);
        }

        this.backStackEntryId = uuid;
    }
}
