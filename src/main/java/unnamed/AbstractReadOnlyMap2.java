/*
 * Adapts a map to getter-style hooks: subclasses supply entries, keys and size through the
 * abstract getters, and the final Map overrides send entrySet, keySet, size and values to them.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractReadOnlyMap2 extends AbstractMap implements Map, ReadOnlyMap {
    public abstract Set getEntries();

    public abstract Set getKeys();

    public abstract int getSize();

    /**
     * Uses AbstractMap's values view, which is built over entrySet and therefore over getEntries.
     */
    public Collection<Object> getValues() {
        return super.values();
    }

    @Override
    public final Set entrySet() {
        return this.getEntries();
    }

    @Override
    public final Set keySet() {
        return this.getKeys();
    }

    @Override
    public final int size() {
        return this.getSize();
    }

    @Override
    public final Collection values() {
        return this.getValues();
    }
}
