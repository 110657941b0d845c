/*
 * Singleton implementation of SharedContract, reached through INSTANCE.
 */
package unnamed;

public final class SharedInstance implements SharedContract {
    public static final SharedInstance INSTANCE = new SharedInstance();
}
