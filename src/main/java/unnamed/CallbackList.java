/*
 * Holder for one mutable list, items, which starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackList {
    public final ArrayList items;

    public CallbackList() {
        this.items = new ArrayList();
    }
}
