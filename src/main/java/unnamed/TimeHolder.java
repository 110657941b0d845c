/*
 * The constructor sets only value; timestamp stays 0 until some code writes it.
 */
package unnamed;

/** A mutable long (kotlin Ref.LongRef) plus the time of the last update. */
public final class TimeHolder {
    public long value;
    public long timestamp;

    public TimeHolder(long value) {
        this.value = value;
    }
}
