/*
 * Fixed ARGB scrims built once at class load: white at alpha 0xe6 and dark gray at alpha 0x80.
 */
package unnamed;

import android.graphics.Color;

/** androidx EdgeToEdge's default scrims for the navigation bar. */
public final class SystemBarColors {
    public static final int lightScrim = Color.argb(0xe6, 0xFF, 0xFF, 0xFF);
    public static final int darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b);
}
