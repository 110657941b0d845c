/*
 * A stack node: thread is the waiting thread and next links to the waiter below it. Both fields
 * are volatile, so writes from one thread are seen by others.
 */
package unnamed;

/** AbstractResolvableFuture.Waiter: a waiting thread in a linked stack. */
public final class WaiterNode {
    public volatile Thread thread;
    public volatile WaiterNode next;
}
