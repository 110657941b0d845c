/*
 * A single getter; callers read the held value through getValue and cast the Object themselves.
 */
package unnamed;

/** The value side of kotlin.Lazy. */
public interface ValueProvider {
    Object getValue();
}
