/*
 * Each implementation applies one styling strategy for an API level. The isDark flags choose the
 * scrim or icon colour for each bar independently.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** androidx EdgeToEdgeImpl: lays the window out edge to edge and styles its system bars. */
public interface EdgeToEdgeStyler {
    void applyStyles(SystemBarAppearance statusBarStyle, SystemBarAppearance navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark);
}
