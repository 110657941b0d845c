/*
 * ViewModel that keeps one map whose iteration follows insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class OrderedMapHolder extends ViewModel {
    public final LinkedHashMap map = new LinkedHashMap();
}
