/*
 * Holds what an XAPK manifest lists: a base directory, the package name, APK paths and OBB paths.
 * The lists are stored as given and not copied, so later changes made by the caller show through
 * the getters.
 */
package unnamed;

import java.io.File;
import java.util.List;

/** An XAPK's manifest.json: its package, its APK files (split_apks) and OBB files (expansions). */
public final class XapkManifest {
    private final File baseDir;
    private final String packageName;
    private final List<String> apkPaths;
    private final List<String> obbPaths;

    public XapkManifest(File baseDir, String packageName, List<String> apkPaths, List<String> obbPaths) {
        this.baseDir = baseDir;
        this.packageName = packageName;
        this.apkPaths = apkPaths;
        this.obbPaths = obbPaths;
    }

    public File getBaseDir() {
        return baseDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getApkPaths() {
        return apkPaths;
    }

    /**
     * The OBB paths come back only as an Iterable, so callers can loop over them but cannot index
     * or size them through this getter.
     */
    public Iterable<String> getObbPaths() {
        return obbPaths;
    }
}
