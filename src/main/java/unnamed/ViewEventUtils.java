/*
 * Static pass-throughs to androidx: one lets the key-event dispatch hooks see an event before the
 * view hierarchy does, the other records a LifecycleOwner on a view so that its descendants can
 * look it up.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import java.lang.reflect.Method;

/** androidx.core KeyEventDispatcher pieces and ViewTreeLifecycleOwner.set. */
public final class ViewEventUtils {
    public static boolean menuKeyMethodResolved;
    public static Method menuKeyMethod;

    /**
     * A true result means a hook consumed the event, and the caller should stop dispatching it.
     */
    public static boolean dispatchBeforeHierarchy(View root, KeyEvent event) {
        return KeyEventDispatcher.dispatchBeforeHierarchy(root, event);
    }

    public static void setLifecycleOwner(View view, androidx.lifecycle.LifecycleOwner owner) {
        ViewTreeLifecycleOwner.set(view, owner);
    }
}
