/*
 * A bare holder; callers read and update value in place.
 */
package unnamed;

/** A mutable byte count. */
public final class Counter {
    public long value;
}
