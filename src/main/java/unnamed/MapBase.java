package unnamed;

import java.util.Collection;

import androidx.collection.ArrayMap;

/** androidx.collection.ArrayMap, with its bulk key checks under the names MapKeySet uses. */
public class MapBase extends ArrayMap {
    public boolean containsAllKeys(Collection keys) {
        return containsAll(keys);
    }

    public boolean removeAllKeys(Collection keys) {
        return removeAll(keys);
    }
}
