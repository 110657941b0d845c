/*
 * regular holds every value by key, while flows and liveDatas hold observers made for some of the
 * keys.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;

/** androidx SavedStateHandle's maps: the plain values, and the live data and flows made for keys. */
public final class SavedStateMap {
    public final LinkedHashMap regular = new LinkedHashMap();
    public final Map liveDatas = new LinkedHashMap();
    public final Map flows = new LinkedHashMap();

    public void set(String key, Object value) {
        regular.put(key, value);
        // Only an existing flow is updated. set never creates one, so a key without a flow just
        // gets its map entry.
        MutableStateFlow flow = (MutableStateFlow) flows.get(key);
        if (flow != null) {
            flow.setValue(value);
        }
    }
}
