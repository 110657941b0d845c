/*
 * Implements AtomicOps with five AtomicReferenceFieldUpdater instances passed in at construction.
 * The put methods write WaiterNode fields, and the cas methods update PendingResult fields. The
 * three cas methods share one loop: retry compareAndSet while the field still holds expected,
 * comparing by identity, and return false only once it holds something else. The put methods use
 * lazySet, an ordered store that can become visible to other threads later than a volatile write.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SyncStateUpdaters extends AtomicOps {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public SyncStateUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean casListenersToTombstone(PendingResult pendingResult, ListenerNode expected) {
        // Replaces the listener list with ListenerNode.TOMBSTONE only while it is still expected;
        // returns false when another thread changed it first.
        while (!this.listenersUpdater.compareAndSet(pendingResult, expected, ListenerNode.TOMBSTONE)) {
            if (this.listenersUpdater.get(pendingResult) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casValue(PendingResult pendingResult, Object expected, Object update) {
        while (!this.valueUpdater.compareAndSet(pendingResult, expected, update)) {
            if (this.valueUpdater.get(pendingResult) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casWaiters(PendingResult pendingResult, WaiterNode expected, WaiterNode update) {
        while (!this.waitersUpdater.compareAndSet(pendingResult, expected, update)) {
            if (this.waitersUpdater.get(pendingResult) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void putNext(WaiterNode waiter, WaiterNode next) {
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void putThread(WaiterNode waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }
}
