/*
 * The three fields are volatile, so a write on one thread is seen by other threads reading the
 * same instance.
 */
package unnamed;

/** The state AbstractResolvableFuture keeps for AtomicOps: value, listener stack, waiter stack. */
public class PendingResult {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile WaiterNode waiters;
}
