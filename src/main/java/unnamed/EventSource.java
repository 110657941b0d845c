/*
 * Two fields of mutable state. The callback list is created with the object, and activeCallback
 * starts out null.
 */
package unnamed;

/** The back-gesture state of an OnBackPressedDispatcher: its callbacks and the one a gesture started on. */
public final class EventSource {
    public final IndexedDeque callbacks = new IndexedDeque();
    public BackCallback activeCallback;
}
