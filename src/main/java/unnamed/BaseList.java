/*
 * A Java-visible subclass of Kotlin's read-only list base, with a protected constructor that takes
 * an int.
 */
package unnamed;

/** kotlin.collections.AbstractList. */
public abstract class BaseList extends kotlin.collections.AbstractList<Object> {
    protected BaseList(int unused) {
        super();
    }
}
