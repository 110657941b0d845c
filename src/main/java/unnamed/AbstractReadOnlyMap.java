/*
 * Skeleton for read-only maps. A subclass supplies getEntries, getKeys, getValues and getSize, and
 * the final Map views entrySet, keySet, values and size simply return them. Each of clear, put,
 * putAll and remove throws UnsupportedOperationException. Equality, hashing, containsValue and the
 * text form are all computed from the entry set, so they work once a subclass provides a
 * consistent entry set.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractReadOnlyMap implements Map, MapMarker {
    public static final MapCompanion Companion = new MapCompanion();
    private volatile Set<Object> _keys;
    private volatile Collection<Object> _values;

    /**
     * Formats one entry as key=value. It prints "(this Map)" wherever the key or value is the map
     * itself, so a map that contains itself does not recurse forever while building its own text.
     */
    public static final String _access$toString(AbstractReadOnlyMap map, Map.Entry entry) {
        StringBuilder builder = new StringBuilder();
        Object key = entry.getKey();
        builder.append(key == map ? "(this Map)" : String.valueOf(key)).append('=');
        Object value = entry.getValue();
        return builder.append(value != map ? String.valueOf(value) : "(this Map)").toString();
    }

    @Override // java.util.Map
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Compares the entry's value with get(key). When both are null, containsKey tells a key mapped
     * to null from an absent key. For example, on {a=null} the entry (b, null) passes the value
     * test but fails containsKey(b), so the result is false.
     */
    public final boolean containsEntry(Map.Entry<?, ?> entry) {
        if (!(entry instanceof Map.Entry)) {
            return false;
        }
        Object key = entry.getKey();
        Object value = entry.getValue();
        Object obj = get(key);
        return NullChecks.areEqual(value, obj) && (obj != null || containsKey(key));
    }

    public abstract Set getEntries();

    public abstract Set getKeys();

    public abstract int getSize();

    public abstract Collection getValues();

    @Override // java.util.Map
    public int hashCode() {
        // The hash is the entry set's hash, so maps with equal entry sets hash alike.
        return entrySet().hashCode();
    }

    @Override // java.util.Map
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override // java.util.Map
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Map
    public void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Map
    public Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Map
    public final Set<Map.Entry<Object, Object>> entrySet() {
        return getEntries();
    }

    @Override // java.util.Map
    public boolean containsValue(Object value) {
        // Does a linear scan over the entries and returns false at once for an empty collection.
        Iterable<Map.Entry> iterableEntrySet = (Iterable) entrySet();
        if ((iterableEntrySet instanceof Collection) && ((Collection) iterableEntrySet).isEmpty()) {
            return false;
        }
        Iterator<Map.Entry> it = iterableEntrySet.iterator();
        while (it.hasNext()) {
            if (NullChecks.areEqual(it.next().getValue(), value)) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Map
    public final Set<Object> keySet() {
        return getKeys();
    }

    @Override // java.util.Map
    public final int size() {
        return getSize();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Sizes must match first. Then, if every entry of the other map is found here, the two
        // maps are equal. Two empty maps pass the size test and return true below.
        if (!(obj instanceof Map) || size() != ((Map) obj).size()) {
            return false;
        }
        Iterable iterableEntrySet = ((Map) obj).entrySet();
        if ((iterableEntrySet instanceof Collection) && ((Collection) iterableEntrySet).isEmpty()) {
            return true;
        }
        Iterator it = iterableEntrySet.iterator();
        while (it.hasNext()) {
            if (!containsEntry((Map.Entry) it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Map
    public final Collection<Object> values() {
        return getValues();
    }

    public String toString() {
        // Joins the entry set between braces, with ", " between entries.
        return CollectionUtils.joinToString(entrySet(), ", ", "{", "}", new EntryFormatter(this, 1), 24);
    }
}
