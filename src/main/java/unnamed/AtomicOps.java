/*
 * Abstract compare-and-set and write operations on a PendingResult's value, listener and waiter
 * fields and on waiter nodes, so one concrete helper carries out every atomic state change of the
 * future.
 */
package unnamed;

/** The atomic-update helper of androidx.concurrent.futures.AbstractResolvableFuture. */
public abstract class AtomicOps {
    public abstract boolean casListenersToTombstone(PendingResult pendingResult, ListenerNode expected);

    public abstract boolean casValue(PendingResult pendingResult, Object expected, Object update);

    public abstract boolean casWaiters(PendingResult pendingResult, WaiterNode expected, WaiterNode update);

    public abstract void putNext(WaiterNode waiter, WaiterNode next);

    public abstract void putThread(WaiterNode waiter, Thread thread);
}
