/*
 * Holds a copy-on-write listener set, which iterators walk as snapshots, and a volatile observer
 * reference.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerRegistry {

    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
    public volatile BaseActivity observer;

}
