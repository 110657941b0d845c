/*
 * Groups observer methods by lifecycle event and calls them reflectively on a target object. The
 * constructor inverts a map from ObserverInfo to LifecycleEvent into a map from each event to the
 * list of its observers. invokeObservers then takes one such list and calls each method with the
 * argument count that its kind asks for.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {
    public final HashMap observerMap;
    public final HashMap methodsByEvent;

    /**
     * Observers that share an event end up in one list, in the iteration order of the given
     * HashMap.
     */
    public ObserverRegistry(HashMap hashMap) {
        this.observerMap = hashMap;
        this.methodsByEvent = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            LifecycleEvent lifecycleEvent = (LifecycleEvent) entry.getValue();
            List list = (List) this.methodsByEvent.get(lifecycleEvent);
            if (list == null) {
                list = new ArrayList();
                this.methodsByEvent.put(lifecycleEvent, list);
            }
            list.add((ObserverInfo) entry.getKey());
        }
    }

    public static void invokeObservers(List list, LifecycleOwner lifecycleHost, LifecycleEvent lifecycleEvent, Object obj) {
        Method method;
        if (list != null) {
            // The list is walked from last to first; kind 0 passes no arguments, kind 1 passes the
            // owner, kind 2 passes the owner and event, and any other kind is skipped.
            for (int size = list.size() - 1; size >= 0; size--) {
                ObserverInfo observerInfo = (ObserverInfo) list.get(size);
                method = observerInfo.method;
                try {
                    int i2 = observerInfo.kind;
                    if (i2 != 0) {
                        if (i2 != 1) {
                            if (i2 == 2) {
                                method.invoke(obj, lifecycleHost, lifecycleEvent);
                            }
                        } else {
                            method.invoke(obj, lifecycleHost);
                        }
                    } else {
                        method.invoke(obj, null);
                    }
                } catch (InvocationTargetException e2) {
                    // The wrapped cause is rethrown so the observer's own exception, not the
                    // reflection wrapper, is what surfaces.
                    throw new RuntimeException("Failed to call observer method", e2.getCause());
                } catch (IllegalAccessException e3) {
                    throw new RuntimeException(e3);
                }
            }
        }
    }
}
