/*
 * Formats a single map entry for the map's toString by handing it to AbstractReadOnlyMap.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** The entry-to-text lambda of AbstractReadOnlyMap.toString. */
public final class EntryFormatter implements Function1<Object, Object> {
    private final AbstractReadOnlyMap map;

    public EntryFormatter(AbstractReadOnlyMap map, int kind) {
        this.map = map;
    }

    @Override
    public Object invoke(Object entry) {
        // The argument must be a Map.Entry, or the cast throws.
        return AbstractReadOnlyMap._access$toString(map, (Map.Entry) entry);
    }
}
