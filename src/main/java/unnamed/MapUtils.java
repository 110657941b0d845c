/*
 * Builds a LinkedHashMap that keeps the pairs' array order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** kotlin mapOf(vararg pairs): insertion-ordered, later keys win. */
public final class MapUtils {
    public static Map mapOf(KeyValuePair[] pairs) {
        // Presized with mapCapacity: 6 pairs give 6 / 0.75 + 1 = 9, so filling never forces a
        // rehash.
        LinkedHashMap map = new LinkedHashMap(MapBuilderKt.mapCapacity(pairs.length));
        for (KeyValuePair pair : pairs) {
            // A repeated key overwrites the value but keeps the key's first position.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
