/*
 * Holds one public, mutable reference field for direct access.
 */
package unnamed;

/** Holds a reference that a disposed effect clears. */
public final class EffectTarget {
    public Object attached;
}
