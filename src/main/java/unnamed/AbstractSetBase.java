/*
 * Gives Set subclasses equality by contents: two sets are equal when their sizes match and every
 * element of one is in the other. The hash is the sum of the element hashes, with null counting as
 * 0, so equal sets hash alike whatever their order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Abstract base for Set implementations with value-based equals and hashCode.
 */
public abstract class AbstractSetBase extends AbstractCollectionBase implements Set {
    public static final SetCompanion Companion = new SetCompanion();

    @Override
    public boolean equals(Object obj) {
        Set set;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }

        set = (Set) obj;
        // Comparing sizes first lets sets of different sizes fail without walking containsAll.
        return size() == set.size() && containsAll(set);
    }

    @Override
    public int hashCode() {
        Iterator it = iterator();
        int hash = 0;
        while (it.hasNext()) {
            Object obj = it.next();
            hash += (obj == null ? 0 : obj.hashCode());
        }
        return hash;
    }
}
