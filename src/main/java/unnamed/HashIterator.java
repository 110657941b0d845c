/*
 * Walks a HashStorage by slot index: skipEmptySlots moves nextIndex past empty slots, hasNext
 * compares nextIndex with the storage length, and remove deletes the slot at lastReturned after a
 * modCount check. readShortAt reuses the same fields: backingTable as a ByteBuffer,
 * expectedModCount as a bound and lastReturned as a byte offset.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class HashIterator {

    public Object backingTable;
    public int expectedModCount;
    public int lastReturned;
    public int nextIndex;

    public HashIterator() {
        if (Uninitialized.shared == null) {
            Uninitialized.shared = new Uninitialized(21);
        }
    }

    public HashIterator(int i) {
    }

    public int readShortAt(int i) {
        if (i < expectedModCount) {
            return ((ByteBuffer) backingTable).getShort(lastReturned + i);
        }
        return 0;
    }

    public void checkForComodification() {
        if (((HashStorage) backingTable).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public void skipEmptySlots() {
        while (true) {
            int i = this.nextIndex;
            HashStorage hashStorage = (HashStorage) backingTable;
            // A negative presenceArray entry marks an empty slot; the loop stops at the first
            // occupied slot or at length.
            if (i < hashStorage.length && hashStorage.presenceArray[i] < 0) {
                this.nextIndex = i + 1;
            } else {
                return;
            }
        }
    }

    public boolean hasNext() {
        return this.nextIndex < ((HashStorage) backingTable).length;
    }

    public void remove() {
        HashStorage hashStorage = (HashStorage) backingTable;
        checkForComodification();
        // -1 means there has been no next since the last remove, so two removes in a row throw.
        if (lastReturned == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        hashStorage.checkIsMutable();
        hashStorage.removeEntryAt(lastReturned);
        lastReturned = -1;
        expectedModCount = hashStorage.modCount;
    }
}
