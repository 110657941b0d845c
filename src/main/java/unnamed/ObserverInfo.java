/*
 * Pairs an argument-count kind with a reflected method, and makes the method accessible once, at
 * construction, for later reflective calls.
 */
package unnamed;

import java.lang.reflect.Method;

/** An annotated lifecycle observer method and how many arguments it takes (0, 1 owner, 2 owner and event). */
public final class ObserverInfo {
    public final int kind;
    public final Method method;

    public ObserverInfo(int kind, Method method) {
        this.kind = kind;
        this.method = method;
        method.setAccessible(true);
    }
}
