/*
 * Read-only list whose mode is chosen by kind. Kind 0 shows the groups of a regex match held in a
 * MatchResultHolder, with group 0 first and an unmatched group read as "". Any other kind shows a
 * List in reverse order. Kind 1 alone also iterates through ReversedListIterator, while other
 * kinds use the inherited iterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.ranges.IntRange;

public final class MatchOrReversedList extends BaseList {
    public final int kind;
    /**
     * Must be a MatchResultHolder when kind is 0 and a List otherwise; the casts in get and
     * getSize fail if the pairing is wrong.
     */
    public final Object source;

    public MatchOrReversedList(Object source, int kind) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // A non-String argument answers false without a search; indexOf and lastIndexOf
                // answer -1 the same way.
                return !(obj instanceof String) ? false : super.contains((String) obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public final Object get(int i) {
        switch (this.kind) {
            case 0:
                // i goes straight to group, so it must lie in 0..groupCount; an optional group
                // that did not match gives null, which is returned as "".
                String group = ((MatchResultHolder) this.source).matchResult.group(i);
                return group == null ? "" : group;
            default:
                // Reversed view: index 0 maps to the last element of the backing list
                List list = (List) this.source;
                if (i < 0 || i > ListUtils.lastIndex(this)) {
                    throw new IndexOutOfBoundsException(StringBuilders.of("Element index ", i, " must be in range [")
                            .append(new IntRange(0, ListUtils.lastIndex(this))).append("].").toString());
                }
                // With L as this view's lastIndex, get(0) reads list.get(L) and get(L) reads
                // list.get(0).
                return list.get(ListUtils.lastIndex(this) - i);
        }
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0:
                // Group 0, the whole match, is counted on top of groupCount, so a pattern with two
                // groups gives size 3.
                return ((MatchResultHolder) this.source).matchResult.groupCount() + 1;
            default:
                return ((List) this.source).size();
        }
    }

    @Override
    public int indexOf(Object obj) {
        switch (this.kind) {
            case 0:
                return !(obj instanceof String) ? -1 : super.indexOf((String) obj);
            default:
                return super.indexOf(obj);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (this.kind) {
            case 1:
                return new ReversedListIterator(this, 0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int i) {
        switch (this.kind) {
            case 1:
                return new ReversedListIterator(this, i);
            default:
                return super.listIterator(i);
        }
    }

    @Override
    public int lastIndexOf(Object obj) {
        switch (this.kind) {
            case 0:
                return !(obj instanceof String) ? -1 : super.lastIndexOf((String) obj);
            default:
                return super.lastIndexOf(obj);
        }
    }

    @Override
    public Iterator iterator() {
        switch (this.kind) {
            case 1:
                return new ReversedListIterator(this, 0);
            default:
                return super.iterator();
        }
    }
}
