/*
 * Stores the two scrims and the detector as immutable fields; choosing between them happens
 * outside this class.
 */
package unnamed;

/** androidx SystemBarStyle.auto: a light and a dark scrim, and how to tell dark mode. */
public final class SystemBarAppearance {
    public final int lightScrim;
    public final int darkScrim;
    public final DarkModeDetector detectDarkMode;

    public SystemBarAppearance(int lightScrim, int darkScrim, DarkModeDetector detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }
}
