/*
 * Holds two public, mutable arrays, both null until a caller assigns them.
 */
package unnamed;

/** The storage of a scatter set: control words and the item slots they describe. */
public class ItemTable {
    public long[] controlWords;
    public Object[] items;
}
