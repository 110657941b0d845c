/*
 * Unpacks an APKM archive into a new cache folder and installs the APK files in it, or installs
 * one APK directly, depending on which constructor built the task. Extraction copies each file
 * entry flat into the folder, collects names ending in .apk ignoring case, and posts results and
 * errors to ApkScanner.mainHandler. Several APKs go to InstallTask, while a single one is wrapped
 * in an install-mode task that tries a reflective installer first and a fallback second.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.text.StringsKt;

public final class ApkmInstallTask implements Runnable {
    /**
     * 0 extracts the archive and any other value installs the file as one APK; it is set only by
     * which constructor is used, since both take the same three arguments in a different order.
     */
    public final int mode;
    public final Context context;
    public final File file;
    public final InstallResultCallback callback;

    public ApkmInstallTask(Context context, File file, InstallResultCallback callback) {
        this.mode = 1;
        this.context = context;
        this.file = file;
        this.callback = callback;
    }

    public ApkmInstallTask(File file, Context context, InstallResultCallback callback) {
        this.mode = 0;
        this.file = file;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Handler handler = ApkScanner.mainHandler;
                try {
                    if (!this.file.exists()) {
                        handler.post(new ApkmErrorRunnable(this.callback, 0));
                        return;
                    }
                    File cacheDir = this.context.getCacheDir();
                    // The millisecond timestamp gives each run its own folder under the cache
                    // directory.
                    File extractDir = new File(cacheDir, "apkm_extract_" + System.currentTimeMillis());
                    extractDir.mkdirs();
                    ArrayList apkFiles = new ArrayList();
                    try {
                        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(this.file));
                        try {
                            ZipEntry entry = zipInputStream.getNextEntry();
                            while (entry != null) {
                                if (!entry.isDirectory()) {
                                    // For example, an entry named splits/config.xhdpi.apk is
                                    // written as config.xhdpi.apk, and a name with no slash is
                                    // used whole.
                                    String entryName = entry.getName();
                                    NullChecks.checkNotNull(entryName);
                                    // Only the last path segment is kept, so entries land flat in the extract dir
                                    File outFile = new File(extractDir, StringUtils.substringAfterLast(entryName, '/', entryName));
                                    File parentFile = outFile.getParentFile();
                                    if (parentFile != null) {
                                        parentFile.mkdirs();
                                    }
                                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                                    try {
                                        byte[] buffer = new byte[8192];
                                        while (true) {
                                            int read = zipInputStream.read(buffer);
                                            // ZipInputStream.read returns -1 at the end of the
                                            // current entry, so this loop stops at the entry
                                            // boundary rather than at the archive's end.
                                            if (read <= 0) {
                                                break;
                                            } else {
                                                fileOutputStream.write(buffer, 0, read);
                                            }
                                        }
                                        fileOutputStream.flush();
                                    } catch (Throwable writeError) {
                                        // The output stream is closed before the error is
                                        // rethrown, so an Exception lands in the extraction catch
                                        // below.
                                        CloseableUtils.closeFinally(fileOutputStream, writeError);
                                        throw writeError;
                                    }
                                    fileOutputStream.close();
                                    String outName = outFile.getName();
                                    NullChecks.checkNotNullExpressionValue(outName, "getName(...)");
                                    if (StringsKt.endsWith(outName, ".apk", true)) {
                                        apkFiles.add(outFile);
                                    }
                                }
                                zipInputStream.closeEntry();
                                entry = zipInputStream.getNextEntry();
                            }
                        } catch (Throwable readError) {
                            CloseableUtils.closeFinally(zipInputStream, readError);
                            throw readError;
                        }
                        zipInputStream.close();
                    } catch (Exception e) {
                        Log.e("ApkmInstaller", "[ERROR] Ошибка распаковки APKM: " + e.getMessage(), e);
                        handler.post(new ResultNotifier(this.callback, e, 0));
                        return;
                    }
                    // An archive with no .apk entries gets error code 1, distinct from code 0 for
                    // a missing input file.
                    if (apkFiles.isEmpty()) {
                        Log.e("ApkmInstaller", "[ERROR] В APKM не обнаружены APK файлы");
                        handler.post(new ApkmErrorRunnable(this.callback, 1));
                        return;
                    }
                    // Two or more APKs are ordered by a SizeComparator over FileComparator(2) and
                    // installed together by InstallTask in kind 2.
                    if (apkFiles.size() > 1) {
                        FileComparator fileComparator = new FileComparator(2);
                        List sortedApks = CollectionUtils.sortedWith(apkFiles, new SizeComparator(fileComparator, 0));
                        handler.post(new InstallTask(this.context, sortedApks, this.callback, 2));
                    } else {
                        // A lone APK is installed through a mode 1 task posted to the same
                        // handler, so the install runs on the handler's thread.
                        File apkFile = (File) CollectionUtils.first(apkFiles);
                        handler.post(new ApkmInstallTask(this.context, apkFile, this.callback));
                    }
                    // Removal of the extract folder starts on its own thread right after the
                    // install work is posted.
                    new Thread(new TempDirCleaner(extractDir, 0)).start();
                    return;
                } catch (Throwable th) {
                    Log.e("ApkmInstaller", "[ERROR] Критическая ошибка APKM установки: " + th.getMessage(), th);
                    handler.post(new ResultNotifier(this.callback, th, 1));
                    return;
                }
            }
            // Install mode: static method d of XapkInstaller is looked up by name and called with
            // the context and file; any Throwable from lookup, access or the call itself switches
            // to FallbackInstaller.
            default:
                try {
                    try {
                        Method declaredMethod = XapkInstaller.class.getDeclaredMethod("d", Context.class, File.class);
                        declaredMethod.setAccessible(true);
                        declaredMethod.invoke(null, this.context, this.file);
                    } catch (Throwable unused) {
                        new FallbackInstaller(this.context, 0).validateAndInstall(this.file);
                    }
                    // Success is signalled with null once either installer returns without
                    // throwing; an Exception from the fallback goes to onError instead.
                    this.callback.onResult.invoke(null);
                } catch (Exception e) {
                    Log.e("ApkmInstaller", "[ERROR] Ошибка установки APK из APKM", e);
                    this.callback.onError("Ошибка установки: " + e.getMessage());
                }
                return;
        }
    }
}
