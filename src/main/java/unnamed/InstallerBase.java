/*
 * Abstract subtype of StreamUtils that adds no members of its own.
 */
package unnamed;

public abstract class InstallerBase extends StreamUtils {
}
