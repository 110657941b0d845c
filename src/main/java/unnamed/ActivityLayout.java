/*
 * Content views attached with these params wrap their content in both width and height.
 */
package unnamed;

import android.view.ViewGroup;

/** activity-compose's layout params for the content ComposeView. */
public final class ActivityLayout {
    public static final ViewGroup.LayoutParams DEFAULT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
}
