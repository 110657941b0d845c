/*
 * Callback that takes a String; onProgress passes it a long as decimal text, so 42 arrives as 42.
 */
package unnamed;

/** A (String) -> Unit callback: the install result or message. */
public interface MessageCallback {
    void invoke(String value);

    default void onProgress(long value) {
        invoke(String.valueOf(value));
    }
}
