/*
 * Adding or reordering constants changes the ordinals, and with them the branch each format takes.
 */
package unnamed;

/** The install formats; FallbackInstaller.startInstall dispatches on this declaration order. */
public enum FileFormat {
    APK, XAPK, APKS, AAB, APKM
}
