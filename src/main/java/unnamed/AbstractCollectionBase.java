/*
 * A Java-visible subclass of Kotlin's read-only collection base, with only a protected
 * constructor.
 */
package unnamed;

/** kotlin.collections.AbstractCollection. */
public abstract class AbstractCollectionBase extends kotlin.collections.AbstractCollection {
    protected AbstractCollectionBase() {
        super();
    }
}
