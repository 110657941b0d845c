/*
 * Returns a package's version code as a long, read through PackageInfoCompat so it works on every
 * Android version.
 */
package unnamed;

import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;

/** The package's long version code. */
public final class PackageInfoUtils {
    public static long getVersionCode(PackageInfo info) {
        return PackageInfoCompat.getLongVersionCode(info);
    }
}
