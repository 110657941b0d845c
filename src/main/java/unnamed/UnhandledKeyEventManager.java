/*
 * Finds the view that takes a key event no view consumed, by asking the unhandled-key listeners
 * stored in each view's tag. Only views recorded in capturedViews are searched, so the search
 * stops at a view missing from that map and skips its whole subtree. viewsWithListeners is static
 * and shared by every instance, while the other fields belong to one manager.
 */
package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import dev.silent27.appinstaller.R;

/** androidx.core ViewCompat.UnhandledKeyEventManager, used before API 28. */
public final class UnhandledKeyEventManager {
    public static final ArrayList<WeakReference<View>> viewsWithListeners = new ArrayList<>();
    public WeakHashMap<View, Boolean> capturedViews;
    public SparseArray<WeakReference<View>> capturedKeys;
    public WeakReference<KeyEvent> lastEvent;

    /** Depth first, last child first: the first view with listeners among capturedViews that takes the event. */
    public View findHandlingView(View view, KeyEvent event) {
        // A null map or an unrecorded view ends the search for this branch, including all of its
        // children.
        if (capturedViews == null || !capturedViews.containsKey(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are asked before the view itself, from the last index down, so the deepest
            // matching view wins over its ancestors.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View handler = findHandlingView(group.getChildAt(i), event);
                if (handler != null) {
                    return handler;
                }
            }
        }
        // The tag holds a raw list of listeners and is null when none were added, in which case
        // this view cannot handle the event.
        ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            // Listeners are asked from the end of the list backwards; the first that returns true
            // makes this view the handler, and the listeners before it are not called.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(i)).onUnhandledKeyEvent(view, event)) {
                    return view;
                }
            }
        }
        return null;
    }
}
