/*
 * Singleton that returns itself from at() for any index and returns the shared EmptyIterator
 * instance from iterator().
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements IterableSource, IterableBase {
    public static final EmptyIterable instance = new EmptyIterable();

    @Override // unnamed.IterableSource
    public final IterableSource at(int index) {
        return instance;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return EmptyIterator.instance;
    }
}
