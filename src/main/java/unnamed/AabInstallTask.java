/*
 * Installs a bundle file, or an APK produced from it, and reports the outcome through an
 * InstallResultCallback. The kind field picks the path. Kind 0 tries three steps in order and
 * stops at the first that yields something to install: AabConverter.convertAab, then extraction of
 * the .apk entries found when the bundle is read as a ZIP, then FallbackInstaller on a new thread.
 * Kind 1 and every other kind install mFile directly and call the callback themselves. Kind 0
 * hands results on by posting to the handler from getMainHandler: a converted APK becomes an
 * AabInstallTask of kind 1, extracted APKs become an InstallTask, and failures become
 * AabErrorRunnable or InstallTask.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import dev.silent27.appinstaller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.text.StringsKt;

public final class AabInstallTask implements Runnable {
    /**
     * Selects the branch of run. 0 runs the bundle pipeline. 1 installs mFile and reports failures
     * with error_installing_universal_apk. Any other value installs mFile and reports failures
     * with error_installing.
     */
    public final int kind;
    public final Context mContext;
    public final File mFile;
    /**
     * Kinds other than 0 invoke its onSuccess or onError directly; kind 0 passes it into the tasks
     * it posts or starts.
     */
    public final InstallResultCallback callback;

    public AabInstallTask(Context context, File file, InstallResultCallback callback, int kind) {
        this.kind = kind;
        this.mContext = context;
        this.mFile = file;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                File file = this.mFile;
                Context mContext = this.mContext;
                InstallResultCallback resultCallback = this.callback;
                // Except for the thread started in step 3, every outcome of kind 0 reaches the
                // callback through a task posted to this handler.
                Handler handler = AabConverter.INSTANCE.getMainHandler();
                try {
                    // A missing file is reported through AabErrorRunnable and ends the task; no
                    // conversion or extraction is tried.
                    if (!file.exists()) {
                        Log.e("AabInstaller", "[ERROR] AAB файл не найден!");
                        handler.post(new AabErrorRunnable(resultCallback, mContext, 0));
                        return;
                    }
                    // A non-null result is the converted APK and is reposted as a kind 1 task, so
                    // its install runs on the handler's thread; null moves on to the ZIP step.
                    File convertedApk = AabConverter.INSTANCE.convertAab(mContext, file);
                    if (convertedApk != null) {
                        handler.post(new AabInstallTask(mContext, convertedApk, resultCallback, 1));
                        return;
                    }
                    // Fall back to reading the bundle as a plain ZIP and pulling out the APKs it contains
                    try (ZipFile zipFile = new ZipFile(file)) {
                        Enumeration<? extends ZipEntry> entries = zipFile.entries();
                        // The folder name carries the current time in milliseconds, so one run's
                        // extracted APKs are kept apart from an earlier run's.
                        File extractDir = new File(mContext.getCacheDir(), "aab_extract_" + System.currentTimeMillis());
                        extractDir.mkdirs();
                        ArrayList apkFiles = new ArrayList();
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = entries.nextElement();
                            if (!entry.isDirectory()) {
                                String name = entry.getName();
                                NullChecks.checkExpressionNotNull(name, "getName(...)");
                                // The suffix match ignores case, so "Base.APK" is taken too;
                                // directories and other entries are skipped.
                                if (StringsKt.endsWith(name, ".apk", true)) {
                                    // Only the last path segment is kept, so "splits/base-en.apk"
                                    // becomes "base-en.apk" in extractDir; entries that share a
                                    // base name write the same file, and the later one overwrites
                                    // the earlier.
                                    File apkFile = new File(extractDir, new File(entry.getName()).getName());
                                    InputStream inputStream = zipFile.getInputStream(entry);
                                    try {
                                        FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                                        try {
                                            NullChecks.checkNotNull(inputStream);
                                            StreamUtils.copy(inputStream, fileOutputStream);
                                        } catch (Throwable th) {
                                            // On failure the stream is closed with the original
                                            // error attached, and the error is rethrown to the
                                            // catch around the whole ZIP step.
                                            CloseableUtils.closeFinally(fileOutputStream, th);
                                            throw th;
                                        }
                                        // The output is closed before the length check below, so
                                        // every copied byte is on disk when the size is read.
                                        fileOutputStream.close();
                                    } catch (Throwable th) {
                                        CloseableUtils.closeFinally(inputStream, th);
                                        throw th;
                                    }
                                    inputStream.close();
                                    // Zero-length copies stay out of the install list, although
                                    // the file remains in extractDir.
                                    if (apkFile.length() > 0) {
                                        apkFiles.add(apkFile);
                                    }
                                }
                            }
                        }
                        // With no non-empty APK, or after any exception in this block, control
                        // falls through to step 3.
                        if (!apkFiles.isEmpty()) {
                            handler.post(new InstallTask(apkFiles, mContext, resultCallback, 0));
                            return;
                        }
                    } catch (Exception e) {
                        Log.w("AabInstaller", "[STEP_2] Не удалось извлечь APK из AAB как ZIP: " + e.getMessage());
                    }
                    try {
                        // Step 3: pass the original bundle path to FallbackInstaller on a new
                        // thread. Progress text goes to DefaultCallback; the converted APK (or
                        // null) goes to AabConversionCallback.
                        FallbackInstaller fallbackInstaller = new FallbackInstaller(mContext, 2);
                        String absolutePath = file.getAbsolutePath();
                        NullChecks.checkExpressionNotNull(absolutePath, "getAbsolutePath(...)");
                        // run returns right after starting the thread, and the install outcome
                        // arrives later through AabConversionCallback.
                        new Thread(new InstallRunnable(absolutePath, new AabConversionCallback(resultCallback, mContext, 0), new DefaultCallback(0), fallbackInstaller, 1)).start();
                        return;
                    } catch (Exception e) {
                        Log.e("AabInstaller", "[ERROR] Исключение при установке AAB", e);
                        Log.e("AabInstaller", "[ERROR] Сообщение: " + e.getMessage());
                        handler.post(new InstallTask(resultCallback, mContext, e));
                        return;
                    }
                } catch (Exception e) {
                    // Reached when the existence check or convertAab throws; the exception itself
                    // is posted in an InstallTask for reporting.
                    Log.e("AabInstaller", "[ERROR] Исключение при установке AAB", e);
                    Log.e("AabInstaller", "[ERROR] Сообщение: " + e.getMessage());
                    handler.post(new InstallTask(resultCallback, mContext, e));
                    return;
                }
            // When this task was posted by the conversion step, this branch runs on the handler's
            // thread.
            case 1:
                Context context = this.mContext;
                File universalApk = this.mFile;
                InstallResultCallback universalCallback = this.callback;
                try {
                    // validateAndInstall either returns a result string, which goes to onSuccess,
                    // or throws. In that case the exception's message, or "" when it has none, is
                    // formatted into error_installing_universal_apk and passed to onError.
                    String result = new FallbackInstaller(context, 0).validateAndInstall(universalApk);
                    universalCallback.onSuccess.invoke(result);
                } catch (Exception e) {
                    Log.e("AabInstaller", "[STEP_2] Ошибка установки universal.apk: " + e.getMessage(), e);
                    String message = e.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    String errorText = context.getString(R.string.error_installing_universal_apk, message);
                    NullChecks.checkExpressionNotNull(errorText, "getString(...)");
                    universalCallback.onError.invoke(errorText);
                }
                return;
            // Same install as kind 1, but it does not log and it uses the error_installing
            // message.
            default:
                Context installContext = this.mContext;
                File installFile = this.mFile;
                InstallResultCallback installCallback = this.callback;
                try {
                    String result = new FallbackInstaller(installContext, 0).validateAndInstall(installFile);
                    installCallback.onSuccess.invoke(result);
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    String errorText = installContext.getString(R.string.error_installing, message);
                    NullChecks.checkExpressionNotNull(errorText, "getString(...)");
                    installCallback.onError.invoke(errorText);
                }
                return;
        }
    }

    /**
     * Constructor for the bundle pipeline: it always sets kind 0 and takes the file before the
     * context.
     */
    public AabInstallTask(File file, Context context, InstallResultCallback callback) {
        this.kind = 0;
        this.mFile = file;
        this.mContext = context;
        this.callback = callback;
    }
}
