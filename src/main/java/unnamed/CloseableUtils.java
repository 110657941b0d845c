/*
 * Static helpers for Java callers that forward to kotlin.io, kotlin.ranges and the androidx
 * saved-state support, plus installs through PackageInstaller. installFiles does the main work. It
 * checks the install permission, opens one session sized to all the files, and streams each file
 * in. It then commits with a broadcast to InstallResultReceiver, while InstallCoordinator holds
 * the session id. The commit only starts the install: the outcome reaches the receiver later,
 * after the method has returned.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import dev.silent27.appinstaller.R;
import dev.silent27.appinstaller.util.InstallCoordinator;
import dev.silent27.appinstaller.util.InstallResultReceiver;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import kotlin.ranges.RangesKt;

/** kotlin.io closeFinally, coerceIn and the SavedStateHandleSupport keys. */
public class CloseableUtils {
    public static final CreationExtras.Key SAVED_STATE_OWNER_KEY = SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY;
    public static final CreationExtras.Key STORE_OWNER_KEY = SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY;
    public static final CreationExtras.Key DEFAULT_ARGS_KEY = SavedStateHandleSupport.DEFAULT_ARGS_KEY;

    public static <T extends SavedStateRegistryOwner & ViewModelStoreOwner> void enableSavedStateHandles(T owner) {
        SavedStateHandleSupport.enableSavedStateHandles(owner);
    }

    /** The Java class of a view-model KClass (JvmClassMappingKt.getJavaClass). */
    public static Class getViewModelClass(KClass modelClass) {
        return JvmClassMappingKt.getJavaClass(modelClass);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        // Closes the stream. When cause is non-null, a failure from close is added to cause as
        // suppressed instead of replacing it.
        CloseableKt.closeFinally(closeable, cause);
    }

    public static int clamp(int value, int min, int max) {
        // clamp(150, 0, 100) is 100 and clamp(-5, 0, 100) is 0; a min above max throws
        // IllegalArgumentException.
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Installs the base APK (first) and its splits in one PackageInstaller session, committed to
     * InstallResultReceiver as FallbackInstaller.installViaSession commits one APK. Returns the
     * base's package name, or null when it cannot be read.
     */
    public static String installFiles(Context context, List<File> files) throws Exception {
        PackageManager pm = context.getPackageManager();
        // Checked before any session exists, so a missing permission leaves nothing to clean up.
        if (!pm.canRequestPackageInstalls()) {
            throw new Exception("Please enable 'Install unknown apps' permission in Settings");
        }
        PackageInfo info = pm.getPackageArchiveInfo(files.get(0).getAbsolutePath(), 0);
        // The name comes only from files.get(0), so the base APK must come first. An unreadable
        // file gives null, and the session is then created without a package name.
        String packageName = info != null ? info.packageName : null;
        PackageInstaller installer = pm.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (packageName != null && packageName.length() > 0) {
            params.setAppPackageName(packageName);
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // The sum of all file sizes: a 20 MB base and a 3 MB split give 23 MB.
        params.setSize(size);
        int sessionId = installer.createSession(params);
        InstallCoordinator coordinator = InstallCoordinator.INSTANCE;
        coordinator.registerSession(sessionId);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // The first file is written as base.apk and the others as split_1.apk, split_2.apk
                // and so on, numbered by list index.
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite(i == 0 ? "base.apk" : "split_" + i + ".apk", 0, file.length())) {
                    ByteStreamsKt.copyTo(in, out, 8192);
                    session.fsync(out);
                } catch (Exception e) {
                    // A failed write leaves no session behind.
                    session.abandon();
                    coordinator.unregisterSession(sessionId);
                    throw e;
                }
            }
            // Cancellation is checked only once, after all writes, so a cancel made during copying
            // takes effect here.
            if (coordinator.isCancelled()) {
                session.abandon();
                coordinator.unregisterSession(sessionId);
                throw new Exception(context.getString(R.string.installation_cancelled));
            }
            // The time in ms is cut to int and masked to a non-negative value. It also makes the
            // action unique, so each commit gets its own PendingIntent instead of updating an
            // earlier one.
            int requestCode = ((int) System.currentTimeMillis()) & Integer.MAX_VALUE;
            Intent intent = new Intent(context, InstallResultReceiver.class).setAction("dev.example.appinstaller.INSTALL_" + requestCode);
            // From Android 12 a PendingIntent must state its mutability, and this one must be
            // mutable so the installer can add its status extras.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            session.commit(PendingIntent.getBroadcast(context, requestCode, intent, flags).getIntentSender());
        }
        coordinator.unregisterSession(sessionId);
        return packageName;
    }

    public static String installMultiple(Context context, List<File> files) throws Exception {
        return installFiles(context, files);
    }

    /** Installs one APK through FallbackInstaller's session path. */
    public static void installSingle(Context context, File file) throws Exception {
        new FallbackInstaller(context, 0).validateAndInstall(file);
    }
}
