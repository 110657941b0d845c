/*
 * Pass-through to Kotlin's mapCapacity, giving a hash map capacity for expectedSize entries.
 */
package unnamed;

import kotlin.collections.MapsKt;

/** kotlin.collections mapCapacity. */
public final class MapBuilderKt {
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
