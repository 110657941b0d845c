package unnamed;

import androidx.savedstate.SavedStateRegistryOwner;

/** androidx SavedStateRegistryOwner under the app's name. */
public interface SavedStateOwner extends SavedStateRegistryOwner {
}
