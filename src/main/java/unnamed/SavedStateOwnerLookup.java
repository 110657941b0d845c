/*
 * Static pass-throughs for the owner stored on a view. get checks the view and then its ancestors,
 * and returns null when none of them has an owner set.
 */
package unnamed;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

/** androidx ViewTreeSavedStateRegistryOwner. */
public final class SavedStateOwnerLookup {
    public static SavedStateRegistryOwner get(View view) {
        return ViewTreeSavedStateRegistryOwner.get(view);
    }

    public static void set(View view, SavedStateRegistryOwner owner) {
        ViewTreeSavedStateRegistryOwner.set(view, owner);
    }
}
