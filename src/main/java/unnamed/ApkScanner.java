/*
 * Locates APK files under a directory: scanForApksAsync hands the directory, context and callback
 * to an InstallTask on a new thread, and collectApkFiles walks the tree depth-first, appending
 * every file whose name ends in .apk to a list the caller supplies.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * Finds APK files below a directory.
 */
public abstract class ApkScanner {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts a background thread that runs the scan task for the given directory.
     */
    public static void scanForApksAsync(Context context, File directory, ApkScanCallback callback) {
        NullChecks.checkNotNullParameter(context, "context");

        new Thread(
                new InstallTask(directory, context, callback, 3)).start();
    }

    public static final void collectApkFiles(File directory, ArrayList<File> results) {
        File[] children = directory.listFiles();
        // listFiles gives null for a non-directory or an unreadable one, and that subtree is then
        // skipped silently.
        if (children == null) {
            return;
        }

        for (File child : children) {
            if (child.isDirectory()) {
                collectApkFiles(child, results);
            } else {
                final String name = child.getName();
                NullChecks.checkNotNullExpressionValue(name, "getName(...)");
                // The comparison ignores case, so "App.APK" matches as well.
                if (StringsKt.endsWith(name, ".apk", true)) {
                    results.add(child);
                }
            }
        }
    }
}
