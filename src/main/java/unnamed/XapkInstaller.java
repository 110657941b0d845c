/*
 * Unpacks an XAPK archive into a fresh cache directory, decides which APK files in it to install,
 * copies them and any OBB data into place, and hands them to installer runnables. installXapk
 * drives the whole flow. It resolves APKs from the parsed manifest or by walking the extracted
 * tree, then drops empty files. It then posts one of three things: an ordered InstallTask, a
 * single-file InstallRunnable, or a base-plus-splits InstallTask. Every outcome, success or
 * failure, reaches the InstallCallback only through a runnable posted to mainHandler with its own
 * numeric code. copyObbFiles and obbDirFor place OBB files under Android/obb/<package>, and
 * installApk separately opens the system installer for one file through FileProvider.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class XapkInstaller {
    /**
     * Shared instance; installApk is the only instance method, so callers need this object to
     * reach it while everything else is static.
     */
    public static final XapkInstaller INSTANCE = new XapkInstaller();
    /**
     * Handler bound to the main looper when the class loads. Every result in installXapk is posted
     * through it, so the InstallCallback always runs on the main thread, whatever thread called
     * installXapk.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Рекурсивно копирует файл или директорию внутрь целевой директории.
     */
    public static void copyRecursively(File source, File targetDir) {
        // Any Throwable, including IOException from the streams, is rethrown unchecked through
        // sneakyThrow, so a failure partway leaves the files copied so far in place and propagates
        // to the caller.
        try {
            // A missing source is ignored without error, which also covers a child that disappears
            // between listFiles and its recursive call.
            if (!source.exists()) {
                return;
            }
            if (!source.isDirectory()) {
                // For a plain file the copy lands at targetDir/<source name>; targetDir must
                // already exist or FileOutputStream throws, and an existing file with that name is
                // truncated and overwritten.
                File target = new File(targetDir, source.getName());
                try (FileInputStream input = new FileInputStream(source);
                     FileOutputStream output = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = input.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                }
                return;
            }
            // Directories are mirrored by name: copying /a/dir into /b yields /b/dir, created with
            // any missing parents, and each child then recurses into it.
            File target = new File(targetDir, source.getName());
            if (!target.exists()) {
                target.mkdirs();
            }
            // listFiles returns null when the directory cannot be listed; the created target
            // directory then stays empty.
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyRecursively(child, target);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Копирует OBB файлы из директории в Android/obb/&lt;packageName&gt;.
     */
    public static void copyObbFiles(File sourceDir, String packageName) {
        try {
            // Only entries accepted by ObbFileFilter are copied; listFiles returns null when
            // sourceDir is not a listable directory, and the method then does nothing.
            File[] obbFiles = sourceDir.listFiles(new ObbFileFilter());
            if (obbFiles == null) {
                return;
            }
            for (File obbFile : obbFiles) {
                // Each file has its own try, so one failing OBB, whether from an I/O error or a
                // package name rejected by obbDirFor, is logged and the remaining files are still
                // attempted.
                try {
                    // The destination is recomputed and created per file; obbDirFor throws
                    // IOException when packageName does not name a direct child of Android/obb,
                    // which skips only this file.
                    File obbDir = obbDirFor(packageName);
                    obbDir.mkdirs();
                    // A same-named file already in the OBB directory is overwritten by the copy.
                    File target = new File(obbDir, obbFile.getName());
                    try (FileInputStream input = new FileInputStream(obbFile);
                         FileOutputStream output = new FileOutputStream(target)) {
                        StreamUtils.copy(input, output);
                    }
                } catch (Exception e) {
                    Log.e("XapkInstaller", "[OBB] Ошибка копирования OBB файла " + obbFile.getName(), e);
                    Log.e("XapkInstaller", "[OBB] Сообщение: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Reached only for failures outside the per-file block, such as listFiles throwing;
            // the method never lets an Exception escape to its caller.
            Log.e("XapkInstaller", "[OBB] Критическая ошибка копирования OBB файлов", e);
            Log.e("XapkInstaller", "[OBB] Сообщение: " + e.getMessage());
        }
    }

    /**
     * Читает package name из APK файла, null при ошибке.
     */
    public static String extractPackageName(Context context, File apkFile) {
        try {
            // getPackageArchiveInfo parses the archive without installing it and returns null when
            // it cannot be read as a package; of the result only packageName is used here.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            String packageName = packageInfo != null ? packageInfo.packageName : null;
            return packageName;
        } catch (Exception e) {
            // Any exception becomes null, so callers need only a null check, as installXapk does
            // before copying OBB files.
            Log.e("XapkInstaller", "[PACKAGE_NAME] Ошибка извлечения package name", e);
            Log.e("XapkInstaller", "[PACKAGE_NAME] Сообщение: " + e.getMessage());
            return null;
        }
    }

    /**
     * Основной метод обработки XAPK файла
     *
     * Процесс:
     * 1. Распаковка XAPK (ZIP)
     * 2. Разбор манифеста
     * 3. Выбор APK для установки
     * 4. Копирование и запуск установки
     */
    public static final void installXapk(final Context context,
                                         final File xapkFile,
                                         final InstallCallback callback) {
        // Two try levels: the outer one catches failures before the extraction directory exists
        // and reports ErrorRunnable mode 1; the inner one also deletes extractDir and reports mode
        // 0.
        try {
            // A missing input is reported with ResultRunnable code 4 before any directory is
            // created.
            if (!xapkFile.exists()) {
                Log.e("XapkInstaller", "[ERROR] XAPK файл не найден!");
                mainHandler.post(new ResultRunnable(callback, 4));
                return;
            }
            File cacheDir = context.getCacheDir();
            // The millisecond timestamp gives each run its own extraction directory under the app
            // cache.
            File extractDir = new File(cacheDir, "xapk_extract_" + System.currentTimeMillis());
            extractDir.mkdirs();

            try {
                // Extraction comes first because parseManifest and every later tree walk read from
                // extractDir; an unzip failure lands in the inner catch below.
                NullChecks.unzip(xapkFile, extractDir);
                // manifest may be null, and that decides most later branches: null enables the
                // APKS attempt and the repack fallback, non-null enables OBB handling and the
                // ordered InstallTask.
                XapkManifest manifest = StreamUtils.parseManifest(extractDir);

                // Null paths become an empty list so the loop needs no null check; manifest is
                // dereferenced only inside the loop, which has entries only when a non-null
                // manifest supplied them.
                Iterable apkPaths = manifest != null ? manifest.getApkPaths() : null;
                if (apkPaths == null) {
                    apkPaths = CollectionsKt.emptyList();
                }
                ArrayList<File> manifestApks = new ArrayList<>();
                for (Object entry : apkPaths) {
                    String apkPath = (String) entry;
                    // Listed paths are resolved against the manifest's base directory first.
                    File apkFile = new File(manifest.getBaseDir(), apkPath);
                    // If the listed path is missing, the whole extracted tree is walked for the
                    // first regular file whose name equals the path's last segment, ignoring case.
                    // Example: "apks/Base.apk" is absent but extractDir/x/base.apk exists, so that
                    // file is used.
                    if (!apkFile.exists()) {
                        String apkName = new File(apkPath).getName();
                        File foundApk = null;
                        Iterator walker = FileTreeUtils.walk(extractDir).iterator();
                        while (walker.hasNext()) {
                            File candidate = (File) walker.next();
                            if (candidate.isFile() && StringsKt.equals(candidate.getName(), apkName, true)) {
                                foundApk = candidate;
                                break;
                            }
                        }
                        apkFile = foundApk;
                        // Entries still not found are only logged and left out; they never fail
                        // the install by themselves.
                        if (apkFile == null) {
                            Log.w("XapkInstaller", "[STEP_4] APK из манифеста не найден: " + apkPath);
                        }
                    }
                    if (apkFile != null) {
                        manifestApks.add(apkFile);
                    }
                }
                // Manifest-resolved files win; only when none resolved does the code take every
                // walked file accepted by DefaultCallback(14). apkFiles keeps this full candidate
                // set, and its length later feeds the logs and the single-versus-split decision.
                File[] apkFiles = (File[]) (manifestApks.isEmpty()
                        ? ListUtils.toList(ListUtils.filter(FileTreeUtils.walk(extractDir), new DefaultCallback(14)))
                        : manifestApks).toArray(new File[0]);

                // Validation is lenient: only zero-length files are rejected, while unreadable
                // permissions or a missing ZIP signature only produce warnings and the file is
                // kept.
                ArrayList<File> validApks = new ArrayList<>();
                for (File apkFile : apkFiles) {
                    if (apkFile.length() == 0L) {
                        Log.e("XapkInstaller", "[STEP_4]     ❌ Файл пуст! Возможно, поврежден при распаковке");
                        Log.e("XapkInstaller", "[STEP_4]     Это может быть проблема с XAPK архивом");
                        Log.e("XapkInstaller", "[STEP_4]     Попробуйте пересоздать XAPK или скачать из другого источника");
                        // When the root of extractDir holds AndroidManifest.xml and res, the
                        // archive looks like an unpacked APK; this only adds log lines and does
                        // not change the flow.
                        boolean hasManifest = new File(extractDir, "AndroidManifest.xml").exists();
                        boolean hasRes = new File(extractDir, "res").exists();
                        if (hasManifest && hasRes) {
                            Log.w("XapkInstaller", "[STEP_4]     \u26a0\ufe0f ВНИМАНИЕ: XAPK содержит распакованное содержимое APK");
                            Log.w("XapkInstaller", "[STEP_4]     (AndroidManifest.xml, res/, META-INF/ найдены)");
                            Log.w("XapkInstaller", "[STEP_4]     Это нестандартная структура XAPK");
                            Log.w("XapkInstaller", "[STEP_4]     Такой XAPK невозможно установить стандартным способом");
                        }
                    } else {
                        if (!apkFile.canRead()) {
                            Log.w("XapkInstaller", "[STEP_4]     \u26a0\ufe0f Файл выглядит нечитаемым по правам, продолжаем проверку");
                        }
                        if (!NullChecks.isZipFile(apkFile)) {
                            Log.w("XapkInstaller", "[STEP_4]     \u26a0\ufe0f ZIP-сигнатура не подтверждена. Продолжаем — возможно нестандартный APK");
                        }
                        validApks.add(apkFile);
                    }
                }

                // With nothing valid, the outcome depends on the manifest: a null manifest tries
                // the whole archive as an APKS file, then a repack of an unpacked APK tree, while
                // a non-null manifest ends with ResultRunnable code 0.
                if (validApks.isEmpty()) {
                    if (manifest != null && !manifest.getApkPaths().isEmpty()) {
                        Log.e("XapkInstaller", "[ERROR] Манифест перечисляет APK, но файлов в архиве нет (или 0 байт). Вероятно, XAPK онлайн-тип.");
                    }
                    if (manifest == null) {
                        // Пробуем установить XAPK целиком как APKS
                        try {
                            // The archive is copied byte for byte to a timestamped .apks file in
                            // the cache and passed to ApkScanner.scanForApksAsync, with
                            // ApksCallback wrapping the caller's callback. The method returns at
                            // once without waiting for the scan. If the copy throws, control falls
                            // through to the repack fallback instead of failing.
                            File apksCacheDir = context.getCacheDir();
                            long timestamp = System.currentTimeMillis();
                            File apksFile = new File(apksCacheDir, "xapk_as_apks_" + timestamp + ".apks");
                            try (FileInputStream input = new FileInputStream(xapkFile);
                                 OutputStream output = new FileOutputStream(apksFile)) {
                                StreamUtils.copy(input, output);
                                output.flush();
                            }
                            ApkScanner.scanForApksAsync(context, apksFile, new ApksCallback(callback));
                            return;
                        } catch (Exception e) {
                            Log.w("XapkInstaller", "[FAST_PATH] Ошибка попытки APKS: " + e.getMessage());
                        }
                    }
                    // A manifest whose APKs are all absent or empty is reported with code 0 and
                    // the extraction deleted; the repack below is therefore reached only with a
                    // null manifest whose APKS attempt threw.
                    if (manifest != null) {
                        mainHandler.post(new ResultRunnable(callback, 0));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }

                    Log.w("XapkInstaller", "[FALLBACK] Попытка собрать временный APK из распакованной структуры");
                    // The search takes the first directory in walk order that holds both
                    // AndroidManifest.xml and a res entry, the two markers of an unpacked APK used
                    // here.
                    File unpackedDir = null;
                    Iterator walker = FileTreeUtils.walk(extractDir).iterator();
                    while (walker.hasNext()) {
                        File candidate = (File) walker.next();
                        if (!candidate.isDirectory()) {
                            continue;
                        }
                        if (!new File(candidate, "AndroidManifest.xml").exists()) {
                            continue;
                        }
                        if (new File(candidate, "res").exists()) {
                            unpackedDir = candidate;
                            break;
                        }
                    }
                    if (unpackedDir != null) {
                        // The rebuilt archive gets a timestamped .apk name in the cache, and its
                        // entries come from NullChecks.addDirectoryToZip with unpackedDir passed
                        // as both directory arguments.
                        File repackedApk = new File(context.getCacheDir(), "repacked_" + System.currentTimeMillis() + ".apk");
                        try {
                            if (!unpackedDir.isDirectory()) {
                                throw new IllegalArgumentException("sourceDir must be a directory");
                            }
                            File parentFile = repackedApk.getParentFile();
                            if (parentFile != null) {
                                parentFile.mkdirs();
                            }
                            // try-with-resources closes the ZipOutputStream before the length is
                            // logged and tested, so the finished archive, not a partly written
                            // one, is measured.
                            try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(repackedApk))) {
                                NullChecks.addDirectoryToZip(zipStream, unpackedDir, unpackedDir);
                            }
                            Log.w("XapkInstaller", "[FALLBACK] Временный APK собран: "
                                    + repackedApk.getAbsolutePath() + " (" + repackedApk.length() + " bytes)");
                            // Only a non-empty result is accepted; a failure is logged and leaves
                            // validApks empty, which leads to the error report below.
                            if (repackedApk.length() > 0L) {
                                validApks.add(repackedApk);
                            }
                        } catch (Exception e) {
                            Log.e("XapkInstaller", "[FALLBACK] Ошибка сборки временного APK: " + e.getMessage(), e);
                        }
                    }

                    // Still nothing after every fallback: ResultRunnable code 1 and the extraction
                    // directory is deleted.
                    if (validApks.isEmpty()) {
                        Log.e("XapkInstaller", "[ERROR] Не найдено валидных APK файлов в XAPK!");
                        Log.e("XapkInstaller", "[ERROR] Всего файлов с расширением .apk: " + apkFiles.length);
                        Log.e("XapkInstaller", "[ERROR] Валидных APK файлов: 0");
                        mainHandler.post(new ResultRunnable(callback, 1));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }
                }

                // OBB handling here needs the manifest's package name, so it runs only for
                // archives with a manifest; archives without one get OBB files copied later from
                // the root of extractDir, keyed by the chosen APK's package name.
                String obbPackageName = manifest != null ? manifest.getPackageName() : null;
                if (obbPackageName != null) {
                    try {
                        // obbDirFor validates the package name once; its IOException is caught
                        // below and skips all manifest OBB copying while APK installation
                        // continues.
                        File obbDir = obbDirFor(obbPackageName);
                        if (!obbDir.exists()) {
                            obbDir.mkdirs();
                        }
                        Iterable obbPaths = manifest.getObbPaths();
                        // Sources are every manifest OBB path resolved against the base directory,
                        // plus baseDir/Android/obb/<package>. Only existing directories survive
                        // the filter, so a listed path naming a single file is ignored;
                        // copyObbFiles then copies the filter-accepted files from each directory.
                        ArrayList<File> obbSources = new ArrayList<>(IterableUtils.collectionSizeOrDefault(obbPaths, 10));
                        for (Object entry : obbPaths) {
                            obbSources.add(new File(manifest.getBaseDir(), (String) entry));
                        }
                        List obbCandidates = CollectionUtils.plus(obbSources,
                                new File(manifest.getBaseDir(), "Android/obb/" + obbPackageName));
                        ArrayList<File> obbDirs = new ArrayList<>();
                        for (int i = 0; i < obbCandidates.size(); i++) {
                            File candidate = (File) obbCandidates.get(i);
                            if (candidate.exists() && candidate.isDirectory()) {
                                obbDirs.add(candidate);
                            }
                        }
                        // Each source has its own guard on top of the handling inside
                        // copyObbFiles, so one directory's failure does not stop the others.
                        for (File obbSource : obbDirs) {
                            try {
                                copyObbFiles(obbSource, obbPackageName);
                            } catch (Exception e) {
                                Log.w("XapkInstaller", "[OBB] Ошибка копирования из "
                                        + obbSource.getAbsolutePath() + ": " + e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        Log.w("XapkInstaller", "[OBB] Ошибка обработки OBB: " + e.getMessage());
                    }
                }

                // Any multi-file set, or any non-empty set that came with a manifest, is sorted
                // and posted straight to InstallTask mode 6. The comparator is an ApkComparator in
                // mode 3 wrapping another built from the manifest in mode 2, and the method
                // returns here.
                if (validApks.size() > 1 || manifest != null && !validApks.isEmpty()) {
                    ApkComparator manifestOrder = new ApkComparator(manifest, 2);
                    List orderedApks = CollectionUtils.sortedWith(validApks, new ApkComparator(manifestOrder, 3));
                    mainHandler.post(new InstallTask(context, orderedApks, callback, 6));
                    return;
                }

                // Past the return above, manifest is null and validApks holds exactly one file:
                // larger sets returned, and an empty set either returned or was filled by the
                // repack. So validCount is 1 and the manifest OBB block did not run.
                File[] validApkArray = validApks.toArray(new File[0]);
                // SUPPORTED_ABIS lists the device ABIs in preference order; it feeds selectBaseApk
                // in the single branch and UriFileHelper.selectSplitApks in the split branch.
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                ArrayUtils.first(supportedAbis);
                int foundCount = apkFiles.length;
                int validCount = validApkArray.length;
                // UnitValue.INSTANCE serves only as a non-null marker for checkResult when an
                // alternative APK is swapped in.
                Object unit = UnitValue.INSTANCE;

                // Starts as single-file and moves to the split branch only when more candidates
                // were found than survived. The move happens if a surviving name does not start
                // with "config.", contain "split" or equal base.apk. Example: app.apk and an empty
                // config.en.apk were found and only app.apk survived, so foundCount is 2, app.apk
                // matches none of those patterns, and singleApk becomes false.
                boolean singleApk = validCount <= 1;
                if (singleApk && foundCount > 1) {
                    for (File apkFile : validApkArray) {
                        String lowerName = apkFile.getName().toLowerCase(Locale.ROOT);
                        if (!StringsKt.startsWith(lowerName, "config.", false)
                                && (!TextMatcher.contains(lowerName, "split")
                                && !StringsKt.equals(lowerName, "base.apk", true))) {
                            singleApk = false;
                            break;
                        }
                    }
                }

                if (singleApk) {
                    // Files whose parsed minSdkVersion exceeds the device SDK are dropped, while
                    // files that fail to parse or throw are kept, so only provably incompatible
                    // APKs are removed. Example: on SDK 28 an APK declaring minimum 30 is skipped.
                    int deviceSdk = Build.VERSION.SDK_INT;
                    ArrayList<File> compatibleApks = new ArrayList<>();
                    for (File apkFile : validApkArray) {
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            String absolutePath = apkFile.getAbsolutePath();
                            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(absolutePath, PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null) {
                                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                if (applicationInfo != null && applicationInfo.minSdkVersion > deviceSdk) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            Log.w("XapkInstaller", "[STEP_5] Ошибка проверки совместимости "
                                    + apkFile.getName() + ": " + e.getMessage());
                        }
                        compatibleApks.add(apkFile);
                    }

                    // Nothing compatible is reported through NoCompatibleApkRunnable with the
                    // device SDK and mode 2, and the extraction directory is deleted.
                    if (compatibleApks.isEmpty()) {
                        Log.e("XapkInstaller", "[STEP_5] ❌ ОШИБКА: Не найдено совместимых APK файлов!");
                        Log.e("XapkInstaller", "[STEP_5] Все APK требуют более новую версию Android");
                        mainHandler.post(new NoCompatibleApkRunnable(callback, deviceSdk, 2));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }

                    // selectBaseApk applies its universal, base.apk, ABI-alias and largest-file
                    // rules to the compatible set.
                    File selectedApk = selectBaseApk(compatibleApks.toArray(new File[0]), supportedAbis);
                    PackageInfo selectedInfo = context.getPackageManager()
                            .getPackageArchiveInfo(selectedApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    // checkResult stays null only when package info cannot be read, or when a
                    // swapped-in alternative's info cannot be read. Log.d and Log.w return int
                    // values that box to non-null, so every logged outcome counts as read.
                    Object checkResult = null;
                    if (selectedInfo != null) {
                        ApplicationInfo applicationInfo = selectedInfo.applicationInfo;
                        if (applicationInfo != null) {
                            int currentSdk = Build.VERSION.SDK_INT;
                            int minSdkVersion = applicationInfo.minSdkVersion;
                            if (minSdkVersion <= currentSdk) {
                                checkResult = Log.d("XapkInstaller", "[STEP_5_CHECK] APK совместим с устройством ✓");
                            } else {
                                Log.e("XapkInstaller", "[STEP_5_CHECK] ОШИБКА: APK требует SDK "
                                        + minSdkVersion + ", но устройство имеет SDK " + currentSdk);
                                File[] candidates = compatibleApks.toArray(new File[0]);
                                // The fallback scans the compatible set in FileComparator(1) order
                                // and takes the first APK that parses, has applicationInfo and has
                                // a minSdkVersion within the device SDK; unreadable candidates are
                                // skipped here, unlike in the filter above.
                                Iterator iterator = ArrayUtils.sortedWith(candidates, new FileComparator(1)).iterator();
                                File alternative = null;
                                while (iterator.hasNext()) {
                                    File candidate = (File) iterator.next();
                                    try {
                                        PackageInfo candidateInfo = context.getPackageManager()
                                                .getPackageArchiveInfo(candidate.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                        if (candidateInfo == null) {
                                            continue;
                                        }
                                        ApplicationInfo candidateAppInfo = candidateInfo.applicationInfo;
                                        if (candidateAppInfo == null) {
                                            continue;
                                        }
                                        if (candidateAppInfo.minSdkVersion > currentSdk) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    alternative = candidate;
                                    break;
                                }
                                // The alternative replaces the selection only when it is a
                                // different file; otherwise installation continues with the
                                // selected APK after a warning.
                                if (alternative != null && !NullChecks.areEqual(alternative, selectedApk)) {
                                    PackageInfo alternativeInfo = context.getPackageManager()
                                            .getPackageArchiveInfo(alternative.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                    selectedApk = alternative;
                                    checkResult = alternativeInfo != null && alternativeInfo.applicationInfo != null
                                            ? unit : null;
                                } else {
                                    checkResult = Log.w("XapkInstaller", "[STEP_5_CHECK] Предупреждение: APK может быть несовместим с устройством, но продолжаем установку");
                                }
                            }
                        }
                    }
                    if (checkResult == null) {
                        Log.w("XapkInstaller", "[STEP_5_CHECK] Не удалось прочитать информацию о пакете из APK");
                    }

                    // OBB files are looked for directly in extractDir, keyed by the package name
                    // parsed from the selected APK; without a name no OBB is copied.
                    String apkPackageName = extractPackageName(context, selectedApk);
                    if (apkPackageName != null) {
                        copyObbFiles(extractDir, apkPackageName);
                    } else {
                        Log.w("XapkInstaller", "[STEP_7] Package name не найден, OBB файлы не будут скопированы");
                    }
                    // getExternalFilesDir returns null when shared storage is unavailable, and the
                    // internal files/install directory is used instead. The APK is copied out of
                    // extractDir, which is handed to TempDirCleaner at the end.
                    File installDir = context.getExternalFilesDir("install");
                    if (installDir == null) {
                        installDir = new File(context.getFilesDir(), "install");
                    }
                    installDir.mkdirs();
                    // The install_<millis>_ prefix keeps repeated installs of an APK with the same
                    // name from overwriting each other.
                    File installFile = new File(installDir, "install_" + System.currentTimeMillis() + "_"
                            + selectedApk.getName());
                    // The source length is captured before copying and compared with the copy
                    // afterwards; a missing or differently sized copy is reported with
                    // ResultRunnable code 5.
                    long sourceLength = selectedApk.length();
                    try (InputStream input = new BufferedInputStream(new FileInputStream(selectedApk), 8192);
                         BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(installFile), 8192)) {
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = input.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        output.flush();
                    }
                    if (!installFile.exists() || installFile.length() != sourceLength) {
                        Log.e("XapkInstaller", "[ERROR] Файл не скопирован правильно!");
                        mainHandler.post(new ResultRunnable(callback, 5));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }

                    // Проверяем, что исходный файл читается целиком
                    long readBytes = 0L;
                    // Apart from the copy, the source is read once more to its end. A byte count
                    // that differs from length(), or a read exception, is reported with code 6.
                    // Example: a 10,000-byte file read in 1,024-byte chunks must total exactly
                    // 10,000.
                    boolean readFailed;
                    try (FileInputStream check = new FileInputStream(selectedApk)) {
                        byte[] buffer = new byte[1024];
                        int read;
                        do {
                            read = check.read(buffer);
                            if (read > 0) {
                                readBytes += read;
                            }
                        } while (read > 0);
                        if (readBytes != selectedApk.length()) {
                            Log.e("XapkInstaller", "[STEP_10] \u26a0\ufe0f ВНИМАНИЕ: Файл не читается полностью!");
                            readFailed = true;
                        } else {
                            readFailed = false;
                        }
                    } catch (Exception e) {
                        Log.e("XapkInstaller", "[STEP_10] \u26a0\ufe0f ОШИБКА при чтении файла: " + e.getMessage());
                        readFailed = true;
                    }
                    if (readFailed) {
                        mainHandler.post(new ResultRunnable(callback, 6));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }

                    // A source without a recognized ZIP signature only produces a warning here.
                    if (!NullChecks.isZipFile(selectedApk)) {
                        Log.w("XapkInstaller", "[STEP_10] \u26a0\ufe0f ВНИМАНИЕ: Исходный APK не прошел валидацию ZIP");
                        Log.w("XapkInstaller", "[STEP_10] Это может быть нормально для некоторых APK файлов");
                        Log.w("XapkInstaller", "[STEP_10] Продолжаем установку - попробуем установить несмотря на валидацию");
                    }
                    // The copy failing the ZIP check is fatal, with code 7, only when sizes
                    // differ; equal sizes only warn, and the install still proceeds.
                    if (!NullChecks.isZipFile(installFile)) {
                        Log.e("XapkInstaller", "[STEP_11] ОШИМБКА: Скопированный файл не является валидным ZIP/APK!");
                        Log.e("XapkInstaller", "[STEP_11] Исходный размер: " + selectedApk.length() + " bytes");
                        Log.e("XapkInstaller", "[STEP_11] Скопированный размер: " + installFile.length() + " bytes");
                        if (installFile.length() != selectedApk.length()) {
                            Log.e("XapkInstaller", "[STEP_11] Размеры НЕ совпадают! Файл поврежден при копировании");
                            mainHandler.post(new ResultRunnable(callback, 7));
                            FileTreeUtils.deleteRecursively(extractDir);
                            return;
                        }
                        Log.w("XapkInstaller", "[STEP_11] Размеры совпадают, но ZIP сигнатура невалидна");
                        Log.w("XapkInstaller", "[STEP_11] Возможно, файл имеет нестандартную структуру");
                        Log.w("XapkInstaller", "[STEP_11] Пробуем установить несмотря на валидацию");
                    }
                    // Passing false for ownerOnly makes the copy readable by every user, not only
                    // this app.
                    installFile.setReadable(true, false);
                    // InstallRunnable receives the verified copy in installDir, not the file
                    // inside extractDir.
                    mainHandler.post(new InstallRunnable(context, installFile, callback));
                } else {
                    // Split branch: the base APK is found by exact name base.apk ignoring case,
                    // then by a lowercased name containing "base" and ending in .apk, then by
                    // largest size.
                    File baseApk = null;
                    for (File apkFile : validApkArray) {
                        if (StringsKt.equals(apkFile.getName(), "base.apk", true)) {
                            baseApk = apkFile;
                            break;
                        }
                    }
                    if (baseApk == null) {
                        Log.w("XapkInstaller", "[STEP_5] base.apk не найден точным поиском, пробуем альтернативные варианты");
                        for (File apkFile : validApkArray) {
                            String lowerName = apkFile.getName().toLowerCase(Locale.ROOT);
                            if (TextMatcher.contains(lowerName, "base")
                                    && StringsKt.endsWith(apkFile.getName(), ".apk", true)) {
                                baseApk = apkFile;
                                break;
                            }
                        }
                    }
                    if (baseApk == null) {
                        Log.w("XapkInstaller", "[STEP_5] base.apk не найден, ищем самый большой APK файл");
                        if (validApkArray.length == 0) {
                            baseApk = null;
                        } else {
                            // The largest file wins and the earliest is kept on ties because the
                            // comparison is strict. Example: lengths 4 MB, 9 MB, 9 MB pick the
                            // second file.
                            baseApk = validApkArray[0];
                            int lastIndex = ArrayUtils.lastIndex(validApkArray);
                            if (lastIndex != 0) {
                                long maxLength = baseApk.length();
                                for (int i = 1; i <= lastIndex; i++) {
                                    File candidate = validApkArray[i];
                                    long candidateLength = candidate.length();
                                    if (maxLength < candidateLength) {
                                        baseApk = candidate;
                                        maxLength = candidateLength;
                                    }
                                }
                            }
                        }
                    }

                    // baseApk is null only when validApkArray is empty, and a file vanished from
                    // disk is caught too; both list the candidates and report ResultNotifier mode
                    // 3 with the array.
                    if (baseApk == null || !baseApk.exists()) {
                        Log.e("XapkInstaller", "[STEP_5] ОШИБКА: Не удалось найти base APK!");
                        Log.e("XapkInstaller", "[STEP_5] Доступные APK файлы:");
                        int index = 0;
                        for (Object listed : ArrayUtils.toList(validApkArray)) {
                            File listedApk = (File) listed;
                            Log.e("XapkInstaller", "[STEP_5]   APK[" + index + "]: " + listedApk.getName()
                                    + " (" + listedApk.length() + " bytes)");
                            index++;
                        }
                        if (validApkArray.length > 10) {
                            Log.e("XapkInstaller", "[STEP_5]   ... и еще " + (validApkArray.length - 10) + " APK файлов");
                        }
                        mainHandler.post(new ResultNotifier(callback, validApkArray, 3));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }

                    // Splits come from UriFileHelper.selectSplitApks for the device ABIs. The base
                    // is kept first in installApks, and that order carries into installFiles and
                    // the final InstallTask.
                    List splitApks = UriFileHelper.selectSplitApks(validApkArray, supportedAbis);
                    ArrayList<File> installApks = new ArrayList<>();
                    installApks.add(baseApk);
                    installApks.addAll(splitApks);

                    PackageInfo baseInfo = context.getPackageManager()
                            .getPackageArchiveInfo(baseApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    Object checkResult = null;
                    if (baseInfo != null) {
                        ApplicationInfo applicationInfo = baseInfo.applicationInfo;
                        if (applicationInfo != null) {
                            int currentSdk = Build.VERSION.SDK_INT;
                            int minSdkVersion = applicationInfo.minSdkVersion;
                            if (minSdkVersion <= currentSdk) {
                                checkResult = Log.d("XapkInstaller", "[STEP_5_CHECK] APK совместим с устройством ✓");
                            } else {
                                Log.e("XapkInstaller", "[STEP_5_CHECK] ОШИБКА: APK требует SDK "
                                        + minSdkVersion + ", но устройство имеет SDK " + currentSdk);
                                // Same alternative search as in the single branch, but over all
                                // valid APKs. When an alternative is taken, the list is rebuilt
                                // with it first and the same splits after, so the original base is
                                // dropped.
                                Iterator iterator = ArrayUtils.sortedWith(validApkArray, new FileComparator(1)).iterator();
                                File alternative = null;
                                while (iterator.hasNext()) {
                                    File candidate = (File) iterator.next();
                                    try {
                                        PackageInfo candidateInfo = context.getPackageManager()
                                                .getPackageArchiveInfo(candidate.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                        if (candidateInfo == null) {
                                            continue;
                                        }
                                        ApplicationInfo candidateAppInfo = candidateInfo.applicationInfo;
                                        if (candidateAppInfo == null) {
                                            continue;
                                        }
                                        if (candidateAppInfo.minSdkVersion > currentSdk) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    alternative = candidate;
                                    break;
                                }
                                if (alternative != null && !NullChecks.areEqual(alternative, baseApk)) {
                                    installApks.clear();
                                    installApks.add(alternative);
                                    installApks.addAll(splitApks);
                                    PackageInfo alternativeInfo = context.getPackageManager()
                                            .getPackageArchiveInfo(alternative.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                    baseApk = alternative;
                                    checkResult = alternativeInfo != null && alternativeInfo.applicationInfo != null
                                            ? unit : null;
                                } else {
                                    checkResult = Log.w("XapkInstaller", "[STEP_5_CHECK] Предупреждение: APK может быть несовместим с устройством, но продолжаем установку");
                                }
                            }
                        }
                    }
                    if (checkResult == null) {
                        Log.w("XapkInstaller", "[STEP_5_CHECK] Не удалось прочитать информацию о пакете из APK");
                    }

                    // OBB files are looked for in the root of extractDir, keyed by the base APK's
                    // package name.
                    String basePackageName = extractPackageName(context, baseApk);
                    if (basePackageName != null) {
                        copyObbFiles(extractDir, basePackageName);
                    } else {
                        Log.w("XapkInstaller", "[STEP_7] Package name не найден, OBB файлы не будут скопированы");
                    }
                    File installDir = context.getExternalFilesDir("install");
                    if (installDir == null) {
                        installDir = new File(context.getFilesDir(), "install");
                    }
                    installDir.mkdirs();
                    // All target names are fixed before copying, so installFiles.get(i) always
                    // pairs with installApks.get(i); the checks below rely on that index pairing.
                    ArrayList<File> installFiles = new ArrayList<>();
                    for (File source : installApks) {
                        File target = new File(installDir, "install_" + System.currentTimeMillis() + "_" + source.getName());
                        installFiles.add(target);
                    }
                    int copyIndex = 0;
                    // An I/O error during any copy skips the remaining copies and goes to the
                    // inner catch with ErrorRunnable mode 0; files already copied stay in
                    // installDir.
                    for (File source : installApks) {
                        File target = installFiles.get(copyIndex);
                        try (InputStream input = new BufferedInputStream(new FileInputStream(source), 8192);
                             BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target), 8192)) {
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int read = input.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                output.write(buffer, 0, read);
                            }
                            output.flush();
                        }
                        copyIndex++;
                    }

                    // Every pair is checked before deciding, so all mismatches get logged; any
                    // missing or size-mismatched copy ends with ResultRunnable code 2.
                    boolean allCopied = true;
                    for (int i = 0; i < installApks.size(); i++) {
                        File source = installApks.get(i);
                        File target = installFiles.get(i);
                        if (!target.exists() || target.length() != source.length()) {
                            Log.e("XapkInstaller", "[STEP_10] ОШИБКА: APK[" + i + "] скопирован неправильно!");
                            allCopied = false;
                        }
                    }
                    if (!allCopied) {
                        Log.e("XapkInstaller", "[ERROR] Некоторые APK файлы скопированы неправильно!");
                        mainHandler.post(new ResultRunnable(callback, 2));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }

                    // Unlike the single branch, a short read or a non-ZIP source here is only
                    // logged and never stops the install.
                    int sourceIndex = 0;
                    for (File source : installApks) {
                        try (FileInputStream check = new FileInputStream(source)) {
                            byte[] buffer = new byte[1024];
                            long totalRead = 0L;
                            while (true) {
                                int read = check.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                totalRead += read;
                            }
                            if (totalRead != source.length()) {
                                Log.e("XapkInstaller", "[STEP_11]   \u26a0\ufe0f ВНИМАНИЕ: Файл не читается полностью!");
                            }
                        } catch (Exception e) {
                            Log.e("XapkInstaller", "[STEP_11]   \u26a0\ufe0f ОШИБКА при чтении файла: " + e.getMessage());
                        }
                        if (!NullChecks.isZipFile(source)) {
                            Log.w("XapkInstaller", "[STEP_11]   \u26a0\ufe0f ВНИМАНИЕ: Исходный APK["
                                    + sourceIndex + "] не прошел валидацию ZIP");
                            Log.w("XapkInstaller", "[STEP_11]   Это может быть нормально для некоторых APK файлов");
                            Log.w("XapkInstaller", "[STEP_11]   Продолжаем установку - попробуем установить несмотря на валидацию");
                        }
                        sourceIndex++;
                    }

                    // A copy failing the ZIP check aborts with code 3 only when its size differs
                    // from its source; equal sizes only warn.
                    boolean allValid = true;
                    for (int i = 0; i < installFiles.size(); i++) {
                        File target = installFiles.get(i);
                        if (!NullChecks.isZipFile(target)) {
                            Log.e("XapkInstaller", "[STEP_12] ОШИБКА: Скопированный APK["
                                    + i + "] не является валидным ZIP!");
                            Log.e("XapkInstaller", "[STEP_12]   Исходный файл: "
                                    + installApks.get(i).getName() + " (" + installApks.get(i).length() + " bytes)");
                            Log.e("XapkInstaller", "[STEP_12]   Скопированный файл: "
                                    + target.getName() + " (" + target.length() + " bytes)");
                            if (target.length() == installApks.get(i).length()) {
                                Log.w("XapkInstaller", "[STEP_12]   Размеры совпадают, но валидация ZIP не прошла");
                                Log.w("XapkInstaller", "[STEP_12]   Возможно, исходный файл имеет нестандартную структуру");
                                Log.w("XapkInstaller", "[STEP_12]   Продолжаем установку, но это может привести к ошибке");
                            } else {
                                Log.e("XapkInstaller", "[STEP_12]   Размеры НЕ совпадают! Файл поврежден при копировании");
                                allValid = false;
                            }
                        }
                    }
                    if (!allValid) {
                        Log.e("XapkInstaller", "[ERROR] Некоторые AP\u041a файлы повреждены при копировании!");
                        mainHandler.post(new ResultRunnable(callback, 3));
                        FileTreeUtils.deleteRecursively(extractDir);
                        return;
                    }
                    // As in the single branch, each copy is made readable by all users before
                    // InstallTask mode 7 receives the list in base-first order.
                    for (File target : installFiles) {
                        target.setReadable(true, false);
                    }
                    mainHandler.post(new InstallTask(context, installFiles, callback, 7));
                }

                // Reached only by the single and split branches; extractDir goes to TempDirCleaner
                // in mode 2 on a new thread instead of being deleted inline, as the error paths
                // do.
                TempDirCleaner task = new TempDirCleaner(extractDir, 2);
                new Thread(task).start();
                return;
            } catch (Exception e) {
                // Any Exception after extraction started, including copy failures, deletes
                // extractDir first and then posts ErrorRunnable mode 0 with the exception.
                // Throwables that are not Exceptions pass through both catch levels.
                Log.e("XapkInstaller", "[ERROR] Ошибка обработки XAPK", e);
                String message = e.getMessage();
                Log.e("XapkInstaller", "[ERROR] Сообщение: " + message);
                Log.e("XapkInstaller", "[ERROR] Стек:", e);
                FileTreeUtils.deleteRecursively(extractDir);
                mainHandler.post(new ErrorRunnable(callback, e, 0));
                return;
            }
        } catch (Exception e) {
            // Reached when anything before the inner try throws, such as getCacheDir, or when
            // cleanup in the inner catch itself throws; it reports ErrorRunnable mode 1.
            Log.e("XapkInstaller", "[ERROR] Критическая ошибка установки XAPK", e);
            Log.e("XapkInstaller", "[ERROR] Сообщение: " + e.getMessage());
            Log.e("XapkInstaller", "[ERROR] Стек:", e);
            mainHandler.post(new ErrorRunnable(callback, e, 1));
        }
    }

    /**
     * Выбирает APK для установки.
     *
     * Порядок: universal APK, затем base.apk, затем APK под ABI устройства,
     * затем самый большой файл.
     */
    public static File selectBaseApk(File[] apkFiles, String[] deviceAbis) {
        // The first name for which TextMatcher.containsText finds "universal" with its case flag
        // set wins over every other rule, even an exact base.apk.
        File universalApk = null;
        for (File apkFile : apkFiles) {
            if (TextMatcher.containsText(apkFile.getName(), "universal", true)) {
                universalApk = apkFile;
                break;
            }
        }
        if (universalApk != null) {
            return universalApk;
        }

        File baseApk = null;
        // Next priority is an exact base.apk name, ignoring case.
        for (File apkFile : apkFiles) {
            if (StringsKt.equals(apkFile.getName(), "base.apk", true)) {
                baseApk = apkFile;
                break;
            }
        }
        if (baseApk != null) {
            return baseApk;
        }

        // Aliases widen each canonical ABI to the naming variants seen in file names. Device ABIs
        // are tried in their own order, and for each ABI its aliases in list order. The first file
        // whose lowercased name contains the alias is returned. Example: with arm64-v8a listed
        // first, app-arm64.apk matches the alias "arm64" before any armeabi-v7a name is
        // considered.
        KeyValuePair[] abiAliases = new KeyValuePair[7];
        abiAliases[0] = new KeyValuePair("arm64-v8a", ArrayUtils.listOf(new String[]{"arm64", "arm64-v8a", "armv8"}));
        abiAliases[1] = new KeyValuePair("armeabi-v7a", ArrayUtils.listOf(new String[]{"armv7", "armeabi-v7a", "armeabi"}));
        abiAliases[2] = new KeyValuePair("x86_64", ArrayUtils.listOf(new String[]{"x86_64", "x64"}));
        abiAliases[3] = new KeyValuePair("x86", ArrayUtils.listOf(new String[]{"x86", "ia32"}));
        abiAliases[4] = new KeyValuePair("armeabi", ArrayUtils.listOf(new String[]{"armeabi", "arm"}));
        abiAliases[5] = new KeyValuePair("mips", UriFileHelper.singleton("mips"));
        abiAliases[6] = new KeyValuePair("mips64", UriFileHelper.singleton("mips64"));
        Map aliasMap = MapUtils.mapOf(abiAliases);

        for (String abi : deviceAbis) {
            List aliases = (List) aliasMap.get(abi);
            // An ABI missing from the map uses its own lowercased name as its only alias, so an
            // ABI such as riscv64 is matched only by that exact text.
            if (aliases == null) {
                String lowerAbi = abi.toLowerCase(Locale.ROOT);
                aliases = UriFileHelper.singleton(lowerAbi);
            }
            for (Object alias : aliases) {
                String aliasName = (String) alias;
                File match = null;
                // Because the alias is looked for inside the name, short aliases also hit longer
                // names. "armeabi" under armeabi-v7a also matches armeabi-v7a files, and "arm"
                // under armeabi matches any name containing "arm".
                for (File apkFile : apkFiles) {
                    String lowerName = apkFile.getName().toLowerCase(Locale.ROOT);
                    String lowerAlias = aliasName.toLowerCase(Locale.ROOT);
                    if (TextMatcher.containsText(lowerName, lowerAlias, false)) {
                        match = apkFile;
                        break;
                    }
                }
                if (match != null) {
                    return match;
                }
            }
        }

        // The last resort is the largest file, keeping the earliest on ties; it is null only for
        // an empty array.
        File largestApk;
        if (apkFiles.length == 0) {
            largestApk = null;
        } else {
            largestApk = apkFiles[0];
            int lastIndex = apkFiles.length - 1;
            if (lastIndex != 0) {
                long maxLength = largestApk.length();
                for (int i = 1; i <= lastIndex; i++) {
                    File candidate = apkFiles[i];
                    long candidateLength = candidate.length();
                    if (maxLength < candidateLength) {
                        largestApk = candidate;
                        maxLength = candidateLength;
                    }
                }
            }
        }
        if (largestApk != null) {
            Log.w("XapkInstaller", "[SELECT_APK] Не найден подходящий APK для архитектуры, выбран самый большой: "
                    + largestApk.getName());
            return largestApk;
        }
        Log.w("XapkInstaller", "[SELECT_APK] Не найден подходящий APK, используется первый доступный: "
                + apkFiles[0].getName());
        return apkFiles[0];
    }

    /**
     * Открывает системный установщик для APK через FileProvider.
     */
    public final void installApk(Context context, File apkFile) {
        try {
            Uri apkUri;
            try {
                // The authority is the app's package name plus ".fileprovider", which must match a
                // provider declared in the app manifest; getUriForFile also rejects files outside
                // that provider's configured paths. Failures are logged and rethrown.
                apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            } catch (Exception e) {
                Log.e("XapkInstaller", "[INSTALL_INTENT] ОШИБКА создания FileProvider URI", e);
                Log.e("XapkInstaller", "[INSTALL_INTENT] Сообщение: " + e.getMessage());
                Log.e("XapkInstaller", "[INSTALL_INTENT] Стек:", e);
                throw e;
            }

            // VIEW with the package-archive MIME type targets a package installer. NEW_TASK is
            // required when context is not an Activity, and the read grant lets the installer open
            // the content URI.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = context.getPackageManager();
            // Resolution is checked before the file checks, so a device without any handler fails
            // first even when the file is missing.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

            if (resolveInfos.isEmpty()) {
                Log.e("XapkInstaller", "[INSTALL_INTENT] ОШИБКА: Не найдено приложение для установки APK!");
                throw new Exception("Не найдено приложение для установки APK");
            }
            // The existence and size checks throw a plain Exception, which the outer catch passes
            // to the caller unchanged through sneakyThrow despite the missing throws clause.
            if (!apkFile.exists()) {
                Log.e("XapkInstaller", "[INSTALL_INTENT] ОШИБКА: Файл не существует!");
                throw new Exception("APK файл недоступен для установки: файл не существует");
            }
            if (apkFile.length() == 0L) {
                Log.e("XapkInstaller", "[INSTALL_INTENT] ОШИБКА: Файл пуст!");
                throw new Exception("APK файл недоступен для установки: файл пуст");
            }

            // The minSdk check is advisory: an incompatible APK is still handed to the installer,
            // and parse problems are only logged.
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (appInfo != null) {
                        int currentSdk = Build.VERSION.SDK_INT;
                        int minSdk = appInfo.minSdkVersion;
                        if (minSdk > currentSdk) {
                            Log.e("XapkInstaller", "[INSTALL_INTENT] \u26a0\ufe0f ВНИМАНИЕ: APK требует SDK "
                                    + minSdk + ", устройство имеет SDK " + currentSdk + "!");
                            Log.e("XapkInstaller", "[INSTALL_INTENT] \u26a0\ufe0f Это может быть причиной ошибки 'приложение несовместимо'!");
                        }
                    } else {
                        Log.w("XapkInstaller", "[INSTALL_INTENT] applicationInfo не доступна");
                    }
                } else {
                    Log.w("XapkInstaller", "[INSTALL_INTENT] Не удалось прочитать информацию о пакете");
                }
            } catch (Exception e) {
                Log.w("XapkInstaller", "[INSTALL_INTENT] Ошибка при проверке информации о пакете: " + e.getMessage());
            }

            try {
                // A failed launch, for example an ActivityNotFoundException, is logged with its
                // type and rethrown to the caller.
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("XapkInstaller", "[INSTALL_INTENT] ОШИБКА при вызове startActivity", e);
                Log.e("XapkInstaller", "[INSTALL_INTENT] Сообщение: " + e.getMessage());
                Log.e("XapkInstaller", "[INSTALL_INTENT] Тип ошибки: ".concat(e.getClass().getSimpleName()));
                Log.e("XapkInstaller", "[INSTALL_INTENT] Стек:", e);
                throw e;
            }
        } catch (Throwable thrown) {
            // Every Throwable, including the checked ones thrown above, leaves the method
            // unchanged through sneakyThrow, so callers must catch Exception to see them.
            throw sneakyThrow(thrown);
        }
    }

    // Возвращает Android/obb/<packageName>, если имя пакета задаёт непосредственную поддиректорию Android/obb
    private static File obbDirFor(String packageName) throws IOException {
        // The OBB root is Android/obb on primary external storage.
        File obbRoot = new File(Environment.getExternalStorageDirectory(), "Android/obb");
        File obbDir = new File(obbRoot, packageName);
        // Canonical forms resolve ".", ".." and symbolic links, so a name such as "../data" or
        // "a/b", whose canonical parent is not Android/obb, throws IOException, while
        // "com.example.game" passes. getCanonicalFile can itself throw IOException.
        if (!obbRoot.getCanonicalFile().equals(obbDir.getCanonicalFile().getParentFile())) {
            throw new IOException("Недопустимое имя пакета для OBB: " + packageName);
        }
        return obbDir;
    }

    // Пробрасывает проверяемые исключения без объявления в сигнатуре
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable is thrown as is, checked or not.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that path end. It never returns normally.
        throw (T) thrown;
    }
}
