/*
 * Plain mutable fields with no logic or locking. keyToRequestCode and requestCodeToKey are inverse
 * maps, so code that changes one must change the other in step. The LinkedHashMaps iterate in
 * insertion order.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** androidx ActivityResultRegistry's bookkeeping: keys, request codes, callbacks and pending results. */
public final class RegistryState {
    public final Map keyToRequestCode = new LinkedHashMap();
    public final Map requestCodeToKey = new LinkedHashMap();
    public final Map keyToObservers = new LinkedHashMap();
    public final List launchedKeys = new ArrayList();
    public final Map keyToCallback = new LinkedHashMap();
    public final HashMap parsedPendingResults = new HashMap();
    public final Bundle pendingResults = new Bundle();
}
