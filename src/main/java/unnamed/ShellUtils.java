package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin.collections listOf and throwIndexOverflow. */
public final class ShellUtils {
    public static List listOf(String[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
