/*
 * Walks an ArrayMap's keys by index; removing through the iterator deletes that entry from the map
 * itself.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.IndexBasedArrayIterator;

/** ArrayMap's key iterator. */
public final class MapKeyIterator extends IndexBasedArrayIterator {
    private final ArrayMap map;

    public MapKeyIterator(ArrayMap map, int kind) {
        // The size is read once here; the base class lowers its own count each time removeAt runs.
        super(map.size());
        this.map = map;
    }

    @Override
    protected Object elementAt(int index) {
        return map.keyAt(index);
    }

    @Override
    protected void removeAt(int index) {
        map.removeAt(index);
    }
}
