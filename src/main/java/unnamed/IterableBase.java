/*
 * One-method contract: at takes an int index and returns an IterableSource.
 */
package unnamed;

/** kotlin's DropTakeSequence: a sequence that can be cut at an index. */
public interface IterableBase {
    IterableSource at(int index);
}
