/*
 * One shared instance with no fields; only its identity sets it apart.
 */
package unnamed;

/** AbstractResolvableFuture.Listener; TOMBSTONE marks a listener stack that is already run. */
public final class ListenerNode {
    public static final ListenerNode TOMBSTONE = new ListenerNode();
}
