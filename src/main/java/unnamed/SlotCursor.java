/*
 * A plain mutable index starting at 0; the class is open for subclassing.
 */
package unnamed;

/** The current slot index of a scatter-set walk. */
public class SlotCursor {
    public int current;
}
