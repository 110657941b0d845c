/*
 * For example, of("a", 5, "b") builds a5b and leaves the builder open for more appends.
 */
package unnamed;

/** new StringBuilder(a).append(i).append(b). */
public final class StringBuilders {
    public static StringBuilder of(String a, int i, String b) {
        return new StringBuilder(a).append(i).append(b);
    }
}
