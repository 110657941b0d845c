/*
 * Groups one-line static forwards to the text segmentation, cursor-anchor and stylus input
 * methods, keeping those platform types inside this class.
 */
package unnamed;

import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Thin wrappers over newer text segmentation and input method APIs.
 */
public abstract class WindowApiHelper {
    public static GraphemeClusterSegmentFinder createGraphemeClusterFinder(CharSequence text, TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(text, textPaint);
    }

    /**
     * An unchecked cast: an object that is not a SegmentFinder throws ClassCastException, while
     * null passes through.
     */
    public static SegmentFinder castSegmentFinder(Object obj) {
        return (SegmentFinder) obj;
    }

    public static void noOpPlaceholder() {
        // Intentionally empty.
    }

    public static void addVisibleLine(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        // Adds one visible line's bounds, in the order left, top, right, bottom, to the cursor
        // anchor info being built.
        builder.addVisibleLineBounds(left, top, right, bottom);
    }

    public static void acceptStylusDelegation(InputMethodManager inputMethodManager, View view) {
        inputMethodManager.acceptStylusHandwritingDelegation(view);
    }
}
