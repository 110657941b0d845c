/*
 * Static pass-throughs that forward nested-scrolling events to a ViewParent with every argument
 * unchanged, returning the parent's result where the platform method has one.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class NestedScrollHelper {
    public static boolean onNestedFling(ViewParent viewParent, View view, float f, float f2, boolean consumed) {
        return viewParent.onNestedFling(view, f, f2, consumed);
    }

    public static boolean onNestedPreFling(ViewParent viewParent, View view, float f, float f2) {
        return viewParent.onNestedPreFling(view, f, f2);
    }

    /**
     * Before the child scrolls, the parent writes the distances it consumed into iArr, with x at
     * index 0 and y at index 1.
     */
    public static void onNestedPreScroll(ViewParent viewParent, View view, int dx, int dy, int[] iArr) {
        viewParent.onNestedPreScroll(view, dx, dy, iArr);
    }

    public static void onNestedScroll(ViewParent viewParent, View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        viewParent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public static void onNestedScrollAccepted(ViewParent viewParent, View view, View view2, int axes) {
        viewParent.onNestedScrollAccepted(view, view2, axes);
    }

    /**
     * True means the parent accepts the nested scroll for the given axes and will receive the
     * scroll calls that follow.
     */
    public static boolean onStartNestedScroll(ViewParent viewParent, View view, View view2, int axes) {
        return viewParent.onStartNestedScroll(view, view2, axes);
    }

    public static void onStopNestedScroll(ViewParent viewParent, View view) {
        viewParent.onStopNestedScroll(view);
    }
}
