/*
 * Read-only base for a list of floats held in content, where only the first size slots count.
 * Element access, equality, hashing and the text form all read those slots and ignore anything
 * past them.
 */
package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public abstract class FloatList {
    public
    float[] content;
    public
    int size;

    /**
     * Valid indexes run from 0 to size - 1; any other index, including every index when size is 0,
     * throws IndexOutOfBoundsException.
     */
    public final float getFloat(int index) {
        if (index >= 0 && index < size)
            return content[index];
        throw new IndexOutOfBoundsException(StringBuilders.of("Index ", index, " must be in 0..").append(size - 1).toString());
    }

    /**
     * Two lists are equal when the other is a FloatList with the same size and the same first size
     * values compared with ==. A NaN element therefore never matches, and 0.0f matches -0.0f. Two
     * empty lists are equal because until(0, 0) gives first 0 and last -1.
     */
    public final boolean equals(Object other) {
        if (other instanceof FloatList) {
            FloatList floatList = (FloatList) other;
            if (floatList.size != size) return false;
            float[] content = this.content;
            float[] otherContent = floatList.content;
            IntRange until = RangesKt.until(0, size);
            int start = until.getFirst();
            int end = until.getLast();
            if (start <= end) {
                while (content[start] == otherContent[start]) {
                    if (start == end) return true;
                    start++;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Adds 31 times Float.hashCode of each element to a running int sum; for [1.0f] that is 31 *
     * 1065353216, which wraps around.
     */
    public final int hashCode() {
        float[] fArr = content;
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            i += Float.hashCode(fArr[i2]) * 31;
        }
        return i;
    }

    /**
     * Produces "[1.0, 2.5]" for two elements and "[]" when size is 0.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "[");
        float[] fArr = content;
        int size = this.size;
        int i = 0;
        while (true) {
            if (i >= size) {
                sb.append((CharSequence) "]");
                break;
            }
            float f = fArr[i];
            if (i == -1) {
                sb.append((CharSequence) "...");
                break;
            }
            if (i != 0) {
                sb.append((CharSequence) ", ");
            }
            sb.append(f);
            i++;
        }
        String string = sb.toString();
        NullChecks.checkExpressionNotNull(string, "StringBuilder().apply(builderAction).toString()");
        return string;
    }
}
