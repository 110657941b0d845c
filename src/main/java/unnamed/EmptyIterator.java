/*
 * Shares one empty iterator: hasNext is always false and next throws.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

/** kotlin.collections.EmptyIterator. */
public final class EmptyIterator {
    public static final Iterator instance = Collections.emptyIterator();
}
