/*
 * Tracks per-slot presence and a modification count, so iterators can skip removed slots and
 * notice changes made while they run.
 */
package unnamed;

/**
 * The slot bookkeeping of kotlin's MapBuilder that its iterators use: a negative presenceArray
 * entry marks a removed slot.
 */
public class HashStorage {
    public int modCount;
    public int length;
    public int[] presenceArray = new int[0];
    public boolean isReadOnly;

    /**
     * Every mutator calls this first, so a read-only builder throws instead of changing.
     */
    public void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public void removeEntryAt(int index) {
        // The slot is only marked and the array keeps its size. The modCount bump lets iterators
        // created earlier detect the change.
        presenceArray[index] = -1;
        modCount++;
    }
}
