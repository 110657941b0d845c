/*
 * Static pass-throughs to ViewTreeLifecycleOwner; get searches the view and its parents and
 * returns null when none of them has an owner set.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.ViewTreeLifecycleOwner;

/** androidx ViewTreeLifecycleOwner. */
public final class LifecycleOwnerLookup {
    public static androidx.lifecycle.LifecycleOwner get(View view) {
        return ViewTreeLifecycleOwner.get(view);
    }

    public static void set(View view, androidx.lifecycle.LifecycleOwner owner) {
        ViewTreeLifecycleOwner.set(view, owner);
    }
}
