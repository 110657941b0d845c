/*
 * Narrows getViewModelStore's return type to StateStore, so callers reach its map without a cast.
 */
package unnamed;

import androidx.lifecycle.ViewModelStoreOwner;

/** ViewModelStoreOwner whose store is a StateStore. */
public interface StoreOwner extends ViewModelStoreOwner {
    StateStore getViewModelStore();
}
