package unnamed;

import androidx.collection.MutableScatterMap;

public abstract class ControlBytes {
    public static final long[] EMPTY_METADATA;

    static {
        EMPTY_METADATA = new long[]{-9187201950435737345L, -1};
        new MutableScatterMap(0);
    }

    // Rewrites each control byte: bytes with the high bit set become 0x80, all others become 0xFE;
    // then restores the sentinel byte and copies the first group to the end
    public static final void prepareForRehash(long[] metadata, int i) {
        NullChecks.checkParameterNotNull(metadata, "metadata");
        // Rounds a byte count up to whole 8-byte words; 20 bytes need 3 words.
        int i2 = (i + 7) >> 3;
        for (int i3 = 0; i3 < i2; i3++) {
            long j = metadata[i3] & (-9187201950435737472L);
            metadata[i3] = ((~j) + (j >>> 7)) & 0xfefefefefefefefeL;
        }
        int length = metadata.length - 2;
        metadata[length] = (-72057594037927936L) | (metadata[length] & 72057594037927935L);
        metadata[metadata.length - 1] = metadata[0];
    }

    // Returns the first index in [i, i2) whose control byte is 0x80, or -1
    public static final int findEmptySlot(long[] metadata, int i, int i2) {
        NullChecks.checkParameterNotNull(metadata, "metadata");
        while (i < i2) {
            // Byte i sits in word i>>3 at bit offset (i&7)*8, so index 10 reads bits 16-23 of word
            // 1.
            if (((metadata[i >> 3] >> ((i & 7) << 3)) & 255) == 128) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static final int maxLoad(int i) {
        if (i == 7) {
            return 6;
        }
        // Keeps one slot in eight free. Capacity 15 allows 14, and capacity 7 is special-cased to
        // 6.
        return i - (i / 8);
    }

    public static final int nextCapacity(int i) {
        if (i == 0) {
            return 6;
        }
        // For example, 7 grows to 15. A capacity of 0 is special-cased to 6.
        return (i * 2) + 1;
    }

    public static final int normalizeCapacity(int i) {
        if (i > 0) {
            // Fills every bit up to the highest set bit, so 5 gives 7 and 8 gives 15. Zero or
            // negative input gives 0.
            return (-1) >>> Integer.numberOfLeadingZeros(i);
        }
        return 0;
    }

    public static final int capacityForSize(int i) {
        // Adds one slot per seven elements, so 14 gives 15 and 7 is special-cased to 8. 0 gives 0
        // because integer division truncates toward zero.
        return i == 7 ? 8 : i + ((i - 1) / 7);
    }
}
