/*
 * Presents the keys of an ArrayMap as a live Set. Reads and removals go straight to the map, so
 * clear, remove, removeAll and retainAll change the map itself, while add and addAll always throw.
 * Equality and hashing follow the Set contract over the keys.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import androidx.collection.ArrayMap;

/**
 * Key set view backed by an ArrayMap; adding elements is unsupported.
 */
public final class MapKeySet implements Set {
	public final ArrayMap map;

	public MapKeySet(final ArrayMap map) {
		this.map = map;
	}

	@Override
	public final boolean add(final Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(final Collection elements) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clear() {
		map.clear();
	}

	@Override
	public final boolean contains(final Object element) {
		return map.containsKey(element);
	}

	@Override
	public final boolean containsAll(final Collection elements) {
		// ArrayMap.containsAll tests the collection's elements against the map's keys, not its
		// values.
		return map.containsAll(elements);
	}

	@Override
	public final boolean equals(final Object other) {
		final ArrayMap ownerMap = map;
		if (other == this) {
			return true;
		}
		if (other instanceof Set) {
			final Set otherSet = (Set) other;
			try {
				// Equal size plus containing every element of the other set means the key sets
				// match. Elements that make the map throw NullPointerException or
				// ClassCastException count as not equal.
				if (ownerMap.size() == otherSet.size()) {
					if (ownerMap.containsAll(otherSet)) {
						return true;
					}
				}
			} catch (final NullPointerException | ClassCastException ex) {
				return false;
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int total = 0;
		// Summing key hashes matches the Set contract, so order does not matter and walking
		// backwards gives the same total.
		for (int i = map.size() - 1; i >= 0; i--) {
			final Object k = map.keyAt(i);
			total += (k == null) ? 0 : k.hashCode();
		}
		return total;
	}

	@Override
	public final boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public final Iterator iterator() {
		return new MapKeyIterator(map, 0);
	}

	@Override
	public final boolean remove(final Object element) {
		final int index = map.indexOfKey(element);
		if (index >= 0) {
			map.removeAt(index);
			return true;
		}
		return false;
	}

	@Override
	public final boolean removeAll(final Collection elements) {
		return map.removeAll(elements);
	}

	@Override
	public final boolean retainAll(final Collection elements) {
		final ArrayMap owner = map;
		final int size = owner.size();
		// Walking from the last index means removeAt only shifts entries already visited. Example:
		// keys a, b, c with elements {b} removes c at index 2, keeps b and removes a at index 0;
		// the size drops from 3 to 1, so the result is true.
		for (int i = size - 1; i >= 0; i--) {
			if (!elements.contains(owner.keyAt(i))) {
				owner.removeAt(i);
			}
		}
		return size != owner.size();
	}

	@Override
	public final int size() {
		return map.size();
	}

	@Override
	public final Object[] toArray() {
		final ArrayMap owner = map;
		final int size = owner.size();
		final Object[] result = new Object[size];
		for (int i = 0; i < size; i++) {
			result[i] = owner.keyAt(i);
		}
		return result;
	}

	@Override
	public final Object[] toArray(final Object[] array) {
		final ArrayMap owner = map;
		int capacity = owner.size();
		Object[] target;
		// An array that is too small is replaced by a new one of the same component type and exact
		// size. A larger array gets null just past the last key, as Collection.toArray requires.
		if (array.length < capacity) {
			final Class componentType = array.getClass().getComponentType();
			target = (Object[]) Array.newInstance(componentType, capacity);
		} else {
			target = array;
		}
		for (int i = 0; i < capacity; i++) {
			target[i] = owner.keyAt(i);
		}
		if (target.length > capacity) {
			target[capacity] = null;
		}
		return target;
	}
}
