/*
 * Holds one SavedStateRegistryController made for owner and caches its registry at construction.
 * The perform methods forward unchanged, so the controller's order applies: performAttach while
 * the owner's lifecycle is still INITIALIZED, performRestore during creation, and performSave when
 * state is saved.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

/** Hands on to androidx SavedStateRegistryController. */
public final class SavedStateController {
    public final SavedStateRegistryController controller;
    public final SavedStateRegistry savedStateRegistry;

    public SavedStateController(SavedStateRegistryOwner owner) {
        this.controller = SavedStateRegistryController.create(owner);
        this.savedStateRegistry = controller.getSavedStateRegistry();
    }

    public void performAttach() {
        controller.performAttach();
    }

    public void performRestore(Bundle savedState) {
        controller.performRestore(savedState);
    }

    public void performSave(Bundle outState) {
        controller.performSave(outState);
    }
}
