/*
 * Installs app packages from a local file, choosing a path from its file extension. startInstall
 * checks that the file exists and has a known format, then dispatches on the format's ordinal.
 * Ordinal 0 goes through installApk, validateAndInstall and installViaSession, which streams the
 * file into a PackageInstaller session and commits it with a broadcast to InstallResultReceiver.
 * The other ordinals hand the file to background threads or ApkScanner, passing an
 * InstallResultCallback that wraps the same success and error callbacks. InstallCoordinator is
 * shared state: it tracks open session ids and a cancellation flag checked before commit and when
 * errors are reported. Static helpers probe for a Java executable, map extensions to formats and
 * pull an APK out of a zip, and downloadBundletool caches a jar under the external files
 * directory.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import dev.silent27.appinstaller.R;
import dev.silent27.appinstaller.util.InstallCoordinator;
import dev.silent27.appinstaller.util.InstallResultReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FallbackInstaller implements InstallerContract {

    /**
     * Set once by the constructor and used for the package manager, resource strings, the external
     * files directory and the result broadcast.
     */
    public final Context context;

    /**
     * Only mode 3 stores the application context; every other value keeps the given context as is.
     */
    public FallbackInstaller(Context context, int mode) {
        switch (mode) {
            case 2:
                this.context = context;
                return;
            case 1:
                this.context = context;
                return;
            case 3:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }

    /**
     * Runs each candidate with -version in list order and returns true on the first exit code of 0
     * or 1. A missing binary makes start() throw; that is swallowed so the next candidate is
     * tried. waitFor blocks the calling thread until each process exits. A warning is logged and
     * false returned only when no candidate qualifies.
     */
    public static boolean isJavaAvailable() {
        for (String candidate : CollectionsKt.listOf(new String[]{"java", "/system/bin/java", "/system/xbin/java",
                "/data/local/tmp/java", "dalvikvm"})) {
            try {
                int exitValue = new ProcessBuilder(candidate, "-version").start().waitFor();
                if (exitValue == 0 || exitValue == 1) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        Log.w("BundletoolManager", "[CHECK_JAVA] ❌ Java не найден ни в одном из стандартных путей");
        return false;
    }

    public static FileFormat getFileFormat(String fileName) {
        // Takes the text after the last dot and lowercases it with the root locale, so "Game.XAPK"
        // gives "xapk" and XAPK. A name with no dot yields the empty default, which maps to null
        // like any unlisted extension.
        String value = StringsKt.substringAfterLast(fileName, ".", "").toLowerCase(Locale.ROOT);
        switch (value) {
            case "aab":
                return FileFormat.AAB;
            case "apk":
                return FileFormat.APK;
            case "apks":
                return FileFormat.APKS;
            case "apkm":
                return FileFormat.APKM;
            case "xapk":
                return FileFormat.XAPK;
            default:
                return null;
        }
    }

    /**
     * Writes every entry ending in .apk, matched case-insensitively, into a new subdirectory of
     * outputDir, keeping nested folders, and returns one of those files. Returns null when the zip
     * has no such entry or on any I/O error. Files already written stay on disk in both cases.
     */
    public static File extractApk(File archiveFile, File outputDir) {
        try {
            // The millisecond suffix gives each call its own directory unless two calls start in
            // the same millisecond.
            File extractDir = new File(outputDir, "extract_" + System.currentTimeMillis());
            extractDir.mkdirs();
            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(archiveFile))) {
                File selectedApk = null;
                for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                    if (!nextEntry.isDirectory() && StringsKt.endsWith(nextEntry.getName(), ".apk", true)) {
                        // Canonical paths resolve ".." segments. Comparing against the directory
                        // plus a trailing separator also rejects a sibling directory whose name
                        // only shares the prefix.
                        File entryFile = new File(extractDir, nextEntry.getName());
                        // Skip entries whose path would leave the extraction directory
                        if (!entryFile.getCanonicalPath().startsWith(extractDir.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        File parentFile = entryFile.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                        try {
                            // Copying stops at the end of the current entry, because
                            // ZipInputStream reports end of stream at each entry boundary.
                            ByteStreamsKt.copyTo(zipInputStream, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        } catch (Throwable t) {
                            // Closes the file stream with the copy failure kept as the primary
                            // error, then rethrows it to the outer catch, which returns null.
                            CloseableKt.closeFinally(fileOutputStream, t);
                            throw t;
                        }
                        fileOutputStream.close();
                        // Prefer a universal APK, otherwise keep the first one found
                        if (StringsKt.contains(nextEntry.getName(), "universal", true) || selectedApk == null) {
                            selectedApk = entryFile;
                        }
                    }
                }
                // With entries a.apk, universal.apk and b.apk this returns universal.apk. If there
                // are two universal entries, the later one wins.
                return selectedApk;
            }
        } catch (Exception e) {
            Log.e("BundletoolManager", "[EXTRACT_APK] Ошибка извлечения APK", e);
            return null;
        }
    }

    /**
     * Core size 0 with a maximum of 1 gives at most one worker thread, and it exits after 15
     * seconds idle. Queued tasks run one at a time. The method returns before the task runs, and
     * the task receives this instance, the callback and the executor.
     */
    @Override
    public void load(final LoaderCallback callback) {
        BackgroundThreadFactory backgroundThreadFactory = new BackgroundThreadFactory("EmojiCompatInitializer");
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), backgroundThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new InstallTask(this, callback, threadPoolExecutor, 5));
    }

    /**
     * An existing jar is reused without checking its size or content. Returns null on any download
     * failure, after deleting the partial file.
     */
    public File downloadBundletool() {
        // The jar is cached in the app's external files directory, so any later call returns the
        // existing file at once.
        File file = new File(context.getExternalFilesDir(null), "bundletool.jar");
        try {
            if (file.exists()) {
                return file;
            }
            URLConnection connection = new URL("https://github.com/google/bundletool/releases/download/1.15.6/bundletool-all-1.15.6.jar").openConnection();
            // The read timeout applies to each read, not to the whole download. The connect
            // timeout is 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                ByteStreamsKt.copyTo(inputStream, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            return file;
        } catch (Exception e) {
            Log.e("BundletoolManager", "Failed to download bundletool", e);
            // A partial download would otherwise be taken as a valid jar on the next call.
            file.delete();
            return null;
        }
    }

    /**
     * Runs synchronously on the caller's thread. The package name returned by validateAndInstall,
     * which may be null, goes to onSuccess. Any exception becomes the localized error string with
     * the exception's message, or an empty detail when that is null, passed to onError.
     */
    public void installApk(File file, MessageCallback onSuccess, MessageCallback onError) {
        Context context = this.context;
        try {
            // A fresh instance in mode 0 keeps this same context.
            onSuccess.invoke(new FallbackInstaller(context, 0).validateAndInstall(file));
        } catch (Exception e) {
            Log.e("AppInstaller", "APK install error: " + e.getMessage(), e);
            String errorMessage = context.getString(R.string.installation_error_with_details, e.getMessage() != null ? e.getMessage() : "");
            onError.invoke(errorMessage);
        }
    }

    /**
     * Checks run in order: existence, non-zero length, then permission to install unknown apps.
     * The first failure throws an English message that installApk embeds in its error text.
     * Failures from installViaSession are also logged here and rethrown unchanged.
     */
    public String validateAndInstall(File apkFile) throws Exception {
        try {
            if (!apkFile.exists()) {
                throw new Exception("APK file does not exist");
            }
            if (apkFile.length() == 0) {
                throw new Exception("APK file is empty");
            }
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                throw new Exception("Please enable 'Install unknown apps' permission in Settings");
            }
            return installViaSession(apkFile);
        } catch (Exception e) {
            Log.e("ApkInstaller", "Failed to install APK from file", e);
            throw e;
        }
    }

    /**
     * Returns once the commit is requested, not when installation finishes; the outcome arrives
     * later through the broadcast. The session id is registered with InstallCoordinator before the
     * session is opened. It is unregistered after a write failure, on cancellation and after
     * commit.
     */
    public String installViaSession(File apkFile) throws Exception {
        int sdkInt = Build.VERSION.SDK_INT;
        Context context = this.context;
        try {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Log.e("ApkInstaller", "[APK_INSTALL] ОШИБКА: Установка из неизвестных источников не разрешена!");
                throw new Exception("Please enable 'Install unknown apps' permission in Settings");
            }
            // The package name is null when the archive cannot be parsed, and then it is neither
            // set on the session nor returned non-null.
            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            String packageName = packageArchiveInfo != null ? packageArchiveInfo.packageName : null;
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (packageName != null && packageName.length() > 0) {
                sessionParams.setAppPackageName(packageName);
            }
            // The declared size matches the length passed to openWrite below.
            sessionParams.setSize(apkFile.length());
            int sessionId = packageInstaller.createSession(sessionParams);
            InstallCoordinator installCoordinator = InstallCoordinator.INSTANCE;
            installCoordinator.registerSession(sessionId);
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            try {
                OutputStream sessionOut = session.openWrite("base.apk", 0L, apkFile.length());
                try {
                    // The nested try blocks close the file input before the session stream. Each
                    // close keeps the first failure as the primary error.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(apkFile), ConstantsKt.DEFAULT_BUFFER_SIZE);
                    try {
                        ByteStreamsKt.copyTo(bufferedInputStream, sessionOut, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        sessionOut.flush();
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(bufferedInputStream, t);
                        throw t;
                    }
                    bufferedInputStream.close();
                } catch (Throwable t) {
                    CloseableKt.closeFinally(sessionOut, t);
                    throw t;
                }
                sessionOut.close();
            } catch (Exception e) {
                // A failed write leaves no session behind.
                session.abandon();
                installCoordinator.unregisterSession(sessionId);
                throw e;
            }
            // Cancellation is checked only here, after the copy. A cancel requested during or
            // after commit is not seen by this method. The thrown message is the localized
            // cancellation string.
            if (installCoordinator.isCancelled()) {
                session.abandon();
                installCoordinator.unregisterSession(sessionId);
                throw new Exception(context.getString(R.string.installation_cancelled));
            }
            // Casting the millisecond clock to int keeps its low 32 bits, and the mask clears the
            // sign bit. For example, 0x1_8000_0005 becomes 0x8000_0005, then 5. Commits made in
            // different milliseconds therefore get different request codes, so FLAG_UPDATE_CURRENT
            // does not rewrite another session's PendingIntent.
            int requestCode = ((int) System.currentTimeMillis()) & Integer.MAX_VALUE;
            // From API S a PendingIntent must declare mutability. A mutable one lets the installer
            // add its status extras to the delivered intent.
            int flags = sdkInt >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent intent = new Intent(context, InstallResultReceiver.class);
            // Putting the request code in the action also makes the intents differ under
            // Intent.filterEquals.
            intent.setAction("dev.example.appinstaller.INSTALL_" + requestCode);
            session.commit(PendingIntent.getBroadcast(context, requestCode, intent, flags).getIntentSender());
            installCoordinator.unregisterSession(sessionId);
            return packageName;
        } catch (Exception e) {
            Log.e("ApkInstaller", "[APK_INSTALL] ОШИБКА установки APK", e);
            throw e;
        }
    }

    /**
     * Missing files and unknown extensions are reported through onError, and the method returns.
     * Only ordinal 0 installs on the calling thread. Ordinals 1, 3 and 4 each start a new thread,
     * and ordinal 2 hands off to ApkScanner. For those paths, results reach onSuccess or onError
     * through InstallResultCallback after this method returns.
     */
    public void startInstall(File file, ProgressListener progressListener, MessageCallback onSuccess, MessageCallback onError) {
        Context context = this.context;
        try {
            if (!file.exists()) {
                Log.e("AppInstaller", "[APP_INSTALL] ОШИБКА: Файл не найден!");
                String notFoundMessage = context.getString(R.string.file_not_found, file.getAbsolutePath());
                onError.invoke(notFoundMessage);
                return;
            }
            String name = file.getName();
            FileFormat fileFormat = getFileFormat(name);
            if (fileFormat == null) {
                Log.e("AppInstaller", "[APP_INSTALL] ОШИБКА: Неподдерживаемый формат!");
                String unsupportedMessage = context.getString(R.string.unsupported_file_format, FileUtils.getExtension(file));
                onError.invoke(unsupportedMessage);
                return;
            }
            int ordinal = fileFormat.ordinal();
            if (ordinal == 0) {
                installApk(file, onSuccess, onError);
                return;
            }
            if (ordinal == 1) {
                XapkInstaller xapkInstaller = XapkInstaller.INSTANCE;
                InstallResultCallback installCallback = new InstallResultCallback(onSuccess, onError, 3);
                new Thread(new ExtractTask(file, context, installCallback)).start();
                return;
            }
            if (ordinal == 2) {
                ApkScanner.scanForApksAsync(context, file, new InstallResultCallback(onSuccess, onError, 2));
                return;
            }
            if (ordinal == 3) {
                Handler handler = AabConverter.INSTANCE.getMainHandler();
                InstallResultCallback installCallback = new InstallResultCallback(onSuccess, onError, 0);
                new Thread(new AabInstallTask(file, context, installCallback)).start();
                return;
            }
            if (ordinal != 4) {
                throw new UnsupportedStateException();
            }
            Handler handler = ApkScanner.mainHandler;
            InstallResultCallback installCallback = new InstallResultCallback(onSuccess, onError, 1);
            new Thread(new ApkmInstallTask(file, context, installCallback)).start();
        } catch (Exception e) {
            // An exception whose message is the cancellation text, or any failure while
            // InstallCoordinator reports cancellation, yields just the cancellation message
            // without logging. Other failures are logged and reported with their message, using an
            // empty detail when it is null.
            String cancelledMessage = context.getString(R.string.installation_cancelled);
            if (Intrinsics.areEqual(e.getMessage(), cancelledMessage) || InstallCoordinator.INSTANCE.isCancelled()) {
                onError.invoke(cancelledMessage);
                return;
            }
            Log.e("AppInstaller", "[APP_INSTALL] ОШИБКА установки приложения", e);
            Log.e("AppInstaller", "[APP_INSTALL] Сообщение: " + e.getMessage());
            Log.e("AppInstaller", "[APP_INSTALL] Стек:", e);
            String errorMessage = context.getString(R.string.installation_error_with_details, e.getMessage() != null ? e.getMessage() : "");
            onError.invoke(errorMessage);
        }
    }
}
