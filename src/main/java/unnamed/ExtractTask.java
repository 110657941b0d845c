/*
 * Packs the arguments of one XAPK install into a Runnable so the work can be handed to an
 * executor. run makes exactly one call with them.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** The XAPK worker: unpacks and installs the file through XapkInstaller. */
public final class ExtractTask implements Runnable {
    public final File file;
    public final Context context;
    public final InstallResultCallback callback;

    public ExtractTask(File file, Context context, InstallResultCallback callback) {
        this.file = file;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        XapkInstaller.installXapk(context, file, callback);
    }
}
