/*
 * Disposal action for Compose effects, with the work chosen by mode and applied to target. Mode 0
 * unregisters a launcher's key from its activity-result registry. Mode 2 clears the target's
 * attached reference. Mode 1, and any mode outside 0 to 3, cancels every handle registered on a
 * back callback.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import androidx.compose.runtime.DisposableEffectResult;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DisposeHandler implements DisposableEffectResult {
    public final int mode;
    public final Object target;

    public DisposeHandler(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void dispose() {
        switch (this.mode) {
            case 0: {
                RegistryEntry registryEntry = ((LauncherHolder) this.target).launcher;
                Object unitValue;
                if (registryEntry != null) {
                    RegistryState registryState = registryEntry.registry;
                    String str = registryEntry.key;
                    Bundle bundle = registryState.pendingResults;
                    HashMap hashMap = registryState.parsedPendingResults;
                    // A key still listed in launchedKeys keeps its request-code mappings.
                    // Otherwise both the key-to-code and code-to-key entries are removed.
                    if (!registryState.launchedKeys.contains(str)) {
                        Integer num = (Integer) registryState.keyToRequestCode.remove(str);
                        if (num != null) {
                            registryState.requestCodeToKey.remove(num);
                        }
                    }
                    registryState.keyToCallback.remove(str);
                    // Results that arrived for this key but were never delivered are logged as
                    // warnings and dropped from both the parsed map and the saved bundle.
                    if (hashMap.containsKey(str)) {
                        Log.w("ActivityResultRegistry", "Dropping pending result for request " + str + ": " + hashMap.get(str));
                        hashMap.remove(str);
                    }
                    if (bundle.containsKey(str)) {
                        Log.w("ActivityResultRegistry", "Dropping pending result for request " + str + ": " + bundle.getParcelable(str));
                        bundle.remove(str);
                    }
                    if (registryState.keyToObservers.get(str) != null) {
                        throw new ClassCastException();
                    }
                    unitValue = UnitValue.INSTANCE;
                } else {
                    unitValue = null;
                }
                // If the holder's launcher was never set, disposal fails with
                // IllegalStateException instead of returning quietly.
                if (unitValue == null) {
                    throw new IllegalStateException("Launcher has not been initialized");
                }
                return;
            }
            case 1:
                // The list is a CopyOnWriteArrayList, so the loop walks a snapshot, and a handle
                // that removes itself while cancelling does not disturb the iteration.
                for (CancelHandle handle : (CopyOnWriteArrayList<CancelHandle>) ((BackCallback) this.target).cancellables) {
                    handle.cancel();
                }
                return;
            case 2:
                ((EffectTarget) this.target).attached = null;
                return;
            case 3:
                ((EffectOwner) this.target).getClass();
                return;
            default:
                for (CancelHandle handle : (CopyOnWriteArrayList<CancelHandle>) ((BackCallback) this.target).cancellables) {
                    handle.cancel();
                }
                return;
        }
    }
}
