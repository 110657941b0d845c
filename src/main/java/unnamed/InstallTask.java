/*
 * Runs one of several jobs chosen by kind, each reading its inputs from three untyped final fields
 * whose types differ per kind. Most kinds install a list of APK files through
 * CloseableUtils.installFiles or FallbackInstaller and report to an InstallResultCallback. Kind 1
 * turns an exception into an error message. Kind 3 expands a split-APK archive and picks a base
 * APK and splits for the device. It copies and checks them, then posts the next step to
 * ApkScanner.mainHandler. Kind 4 reports a missing base APK, and kind 5 registers an emoji font
 * loader on a given executor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import dev.silent27.appinstaller.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.collections.CollectionsKt;

public final class InstallTask implements Runnable {
    // Payload, context and callback; their types depend on kind
    public final Object data;
    public final Object context;
    public final Object callback;

    // Selects which task run() performs
    public final int kind;

    /**
     * Generic constructor: the meaning of the three values depends on the kind.
     */
    public InstallTask(Object data, Object context, Object callback, int kind) {
        // The roles of the three values follow argument position. Case 4 relies on that.
        this.kind = kind;

        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    /**
     * kind = 1: reports an AAB processing error to the callback.
     */
    public InstallTask(InstallResultCallback callback, Context context, Exception exception) {
        // The kind is fixed to 1, so run() reads data as the Exception and callback as an
        // InstallResultCallback, and sends a formatted R.string.error_processing_aab message to
        // onError.
        this.kind = 1;

        this.callback = callback;
        this.context = context;
        this.data = exception;
    }

    /**
     * Installs a list of APK files; the kind is passed in.
     */
    public InstallTask(Context context, List<File> files, Object callback, int kind) {
        // Kinds 0 and default cast data to ArrayList, so for them files must be an ArrayList or
        // run() throws ClassCastException; kinds 2 and 6 accept any List.
        this.kind = kind;

        this.context = context;
        this.data = files;
        this.callback = callback;
    }

    // ==============================
    // installApks() function
    // ==============================
    private void installApks() {
        // These casts sit outside the try blocks, so a task built with other types throws
        // ClassCastException out of run() without posting anything to the callback.
        File apksFile = (File) this.data;
        Context context = (Context) this.context;
        ApkScanCallback callback = (ApkScanCallback) this.callback;
        // Every outcome below is posted to this handler instead of calling the callback directly,
        // so callback code runs on the handler's thread rather than on the thread running this
        // task.
        Handler mainHandler = ApkScanner.mainHandler;

        try {
            // This exit happens before any temporary directory exists, so there is nothing to
            // delete; message code 0 marks a missing input file.
            if (!apksFile.exists()) {
                Log.e("ApksInstaller", "[ERROR] APKS файл не найден!");
                mainHandler.post(new ApkMessageRunnable(callback, context, 0));
                return;
            }

            // Временная директория для распаковки
            File cacheDir = new File(context.getCacheDir(), "apks_extract_" + System.currentTimeMillis());
            // The boolean result of mkdirs is not checked; the millisecond suffix gives each run
            // its own directory name under the cache dir.
            cacheDir.mkdirs();

            // From here on, every failure exit calls FileUtils.deleteRecursively(cacheDir) before
            // returning, while the success path hands cacheDir to TempDirCleaner instead.
            try {
                // Шаг 1: Распаковываем APKS (ZIP архив) во временную директорию
                NullChecks.extractApks(apksFile, cacheDir);

                // Шаг 2: Ищем все APK файлы в распакованной директории
                ArrayList<File> apks = new ArrayList<>();
                // collectApkFiles fills apks in place; every later search walks the array copy, so
                // when several files match a rule, the one added first wins.
                ApkScanner.collectApkFiles(cacheDir, apks);
                File[] apkFilesArray = apks.toArray(new File[0]);

                // Message code 1 means the archive held no APK files; the returns before this
                // point post codes 0 and 1, and the later copy checks post 2 and 3.
                if (apkFilesArray.length == 0) {
                    Log.e("ApksInstaller", "[ERROR] APK файлы не найдены в APKS!");
                    mainHandler.post(new ApkMessageRunnable(callback, context, 1));
                    FileUtils.deleteRecursively(cacheDir);
                    return;
                }

                // Шаг 3: Определяем архитектуру устройства для выбора правильных split APK
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                NullChecks.checkNotNull(supportedAbis);
                String primaryAbi = (String) ArrayUtils.first(supportedAbis);

                // Шаг 4: Находим base.apk - основной файл приложения
                // base.apk обязателен, остальные (split_config.*.apk) - опциональные
                File baseApk = null;

                // Шаг 4.1: Ищем файл с именем base.apk
                for (File apkFile : apkFilesArray) {
                    // The base is chosen by a cascade: exact base.apk, then universal.apk, then a
                    // base-master prefix, then any base*.apk, then the largest file. Each stage
                    // runs only when all earlier stages found nothing.
                    if (TextChecks.equalsText(apkFile.getName(), true, "base.apk")) {
                        baseApk = apkFile;
                        break;
                    }
                }

                // Шаг 4.2: Если не нашли, ищем universal.apk
                if (baseApk == null) {
                    for (File apkFile : apkFilesArray) {
                        if (TextChecks.equalsText(apkFile.getName(), true, "universal.apk")) {
                            baseApk = apkFile;
                            break;
                        }
                    }
                }

                // Шаг 4.3: Если все еще не нашли, ищем файл, начинающийся с "base-master"
                if (baseApk == null) {
                    for (File apkFile : apkFilesArray) {
                        String fileName = apkFile.getName();
                        NullChecks.checkExpressionValue(fileName, "getName(...)");
                        if (StringUtils.startsWith(fileName, "base-master", true)) {
                            baseApk = apkFile;
                            break;
                        }
                    }
                }

                // Если все еще не нашли, ищем файл, который начинается с "base" и заканчивается на ".apk"
                if (baseApk == null) {
                    Log.w("ApksInstaller", "[STEP_5] base.apk не найден точным поиском, пробуем альтернативные варианты");
                    for (File apkFile : apkFilesArray) {
                        String fileName = apkFile.getName();
                        NullChecks.checkExpressionValue(fileName, "getName(...)");
                        // The prefix test runs on the Locale.ROOT lowercased name, so a file named
                        // Base_v2.apk passes the "base" test here even though it failed the
                        // earlier stages.
                        String fileNameLower = fileName.toLowerCase(Locale.ROOT);
                        NullChecks.checkExpressionValue(fileNameLower, "toLowerCase(...)");
                        if (StringUtils.startsWith(fileNameLower, "base", false)) {
                            String name = apkFile.getName();
                            NullChecks.checkExpressionValue(name, "getName(...)");
                            if (TextChecks.endsWith(name, true, ".apk")) {
                                baseApk = apkFile;
                                break;
                            }
                        }
                    }
                }

                // Last resort: the largest file. For lengths [100, 300, 300], index 1 is chosen,
                // because the strict less-than comparison keeps the earlier of equal sizes.
                if (baseApk == null) {
                    Log.w("ApksInstaller", "[STEP_5] base.apk не найден, ищем самый большой APK файл");
                    if (apkFilesArray.length == 0) {
                        baseApk = null;
                    } else {
                        // Берем первый самый большой по размеру файл
                        baseApk = apkFilesArray[0];
                        long maxLength = baseApk.length();
                        for (int j = 1; j < apkFilesArray.length; j++) {
                            File candidate = apkFilesArray[j];
                            long candidateLength = candidate.length();
                            if (maxLength < candidateLength) {
                                baseApk = candidate;
                                maxLength = candidateLength;
                            }
                        }
                    }
                }

                // This branch is reached when no candidate was chosen or the chosen file no longer
                // exists on disk.
                if (baseApk == null || !baseApk.exists()) {
                    Log.e("ApksInstaller", "[STEP_5] ОШИБКА: Не удалось найти base APK!");
                    Log.e("ApksInstaller", "[STEP_5] Доступные APK файлы:");

                    int i = 0;
                    // The i < 0 guard fires only if the counter wraps past Integer.MAX_VALUE;
                    // otherwise each file is logged with its index, name and byte length.
                    for (Iterator it = ArrayUtils.asList(apkFilesArray).iterator(); it.hasNext(); i++) {
                        Object element = it.next();
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        File apkFile = (File) element;
                        Log.e("ApksInstaller", "[STEP_5]   APK[" + i + "]: " + apkFile.getName() + " (" + apkFile.length() + " bytes)");
                    }
                    if (apkFilesArray.length > 10) {
                        Log.e("ApksInstaller", "[STEP_5]   ... и еще " + (apkFilesArray.length - 10) + " APK файлов");
                    }

                    // The four-argument call binds to the generic constructor, which puts callback
                    // in data and the File[] in callback. Case 4 of run() reads them back from
                    // those same slots and reports the array length.
                    mainHandler.post(new InstallTask(callback, context, apkFilesArray, 4));
                    FileUtils.deleteRecursively(cacheDir);
                    return;
                }

                // Шаг 5: Выбираем split APK - файлы, соответствующие устройству
                // Используем функцию из UriFileHelper с учетом поддерживаемых ABI
                ArrayList<File> selectedSplitApks = UriFileHelper.selectSplitApks(apkFilesArray, supportedAbis);

                // Шаг 6: Формируем список файлов для установки
                // Правило: base.apk обязателен, но остальные (split APK) опциональны
                ArrayList<File> finalInstallationList = new ArrayList<>();
                // The base goes in first so that index 0 of this list, and later of copiedApks, is
                // always the base; baseApkDest relies on that position.
                finalInstallationList.add(baseApk);

                // Шаг 3: Проверяем совместимость base.apk с устройством (minSdkVersion)
                // Если версия SDK устройства меньше требуемой, ищем другой совместимый APK
                PackageManager pm = context.getPackageManager();
                // getPackageArchiveInfo parses the archive's manifest and returns null when it
                // cannot, in which case the check is skipped with a warning and the original base
                // is kept.
                PackageInfo baseApkInfo = pm.getPackageArchiveInfo(baseApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (baseApkInfo != null && baseApkInfo.applicationInfo != null) {
                    int deviceSdk = Build.VERSION.SDK_INT;
                    int requiredSdk = baseApkInfo.applicationInfo.minSdkVersion;

                    // A compatible alternative, when one is found, replaces baseApk at the head of
                    // finalInstallationList.
                    if (requiredSdk > deviceSdk) {
                        // Example: a base with minSdkVersion 26 on a device with SDK_INT 24 takes
                        // this branch and looks for another archive with minSdkVersion 24 or
                        // lower.
                        Log.e("ApksInstaller", "[STEP_5_CHECK] ОШИБКА: APK требует SDK " + requiredSdk + ", но устройство имеет SDK " + deviceSdk);

                        // Candidates are every extracted APK, splits and the base included, in the
                        // order FileComparator(1) gives. The first whose minSdkVersion does not
                        // exceed the device SDK wins, and a file that throws while being parsed is
                        // skipped.
                        Iterator alternativeBase = ArrayUtils.sortedWith(apkFilesArray, new FileComparator(1)).iterator();
                        File foundAlternative = null;
                        while (alternativeBase.hasNext()) {
                            File apkFile = (File) alternativeBase.next();
                            try {
                                PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                if (pi != null && pi.applicationInfo != null && pi.applicationInfo.minSdkVersion <= deviceSdk) {
                                    foundAlternative = apkFile;
                                    break;
                                }
                            } catch (Exception e) {
                                // Пропускаем файлы, которые не удалось проверить
                            }
                        }

                        // Only a file other than the current base replaces index 0. Otherwise the
                        // incompatible base stays and installation continues with a warning.
                        if (foundAlternative != null && !foundAlternative.equals(baseApk)) {
                            finalInstallationList.set(0, foundAlternative);
                            PackageInfo altInfo = context.getPackageManager().getPackageArchiveInfo(foundAlternative.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                            if (altInfo != null && altInfo.applicationInfo != null) {
                                Log.d("ApksInstaller", "[STEP_5_CHECK] Новый APK: minSdk=" + altInfo.applicationInfo.minSdkVersion);
                            } else {
                                Log.w("ApksInstaller", "[STEP_5_CHECK] Не удалось прочитать информацию о пакете из APK");
                            }
                        } else {
                            Log.w("ApksInstaller", "[STEP_5_CHECK] Предупреждение: APK может быть несовместим с устройством, но продолжаем установку");
                        }
                    } else {
                        Log.d("ApksInstaller", "[STEP_5_CHECK] APK совместим с устройством ✓");
                    }
                } else {
                    Log.w("ApksInstaller", "[STEP_5_CHECK] Не удалось прочитать информацию о пакете из APK");
                }
                // Splits are appended only after the compatibility check, so a replacement at
                // index 0 never shifts their positions.
                finalInstallationList.addAll(selectedSplitApks);

                // Шаг 6: Создаем директорию для копирования APK файлов с уникальными именами
                File installDir = context.getExternalFilesDir("install");
                if (installDir == null) {
                    installDir = new File(context.getFilesDir(), "install");
                }
                installDir.mkdirs();

                // Создаем список целевых файлов с уникальными именами на основе timestamp
                ArrayList<File> copiedApks = new ArrayList<>();
                for (File sourceApk : finalInstallationList) {
                    // Destination names are built before any copying, so copiedApks[i] is the copy
                    // of finalInstallationList[i]; the copy and verify loops both rely on this
                    // index pairing.
                    File destApk = new File(installDir, "install_" + System.currentTimeMillis() + "_" + sourceApk.getName());
                    copiedApks.add(destApk);
                }

                // Because index 0 is the base, this is the copied base APK handed to
                // InstallRunnable along with the full list.
                File baseApkDest = copiedApks.get(0);

                // Шаг 7: Копируем каждый APK файл из временной директории в директорию установки
                int fileIndex = 0;
                // An IOException while copying leaves this loop and reaches the inner catch, which
                // deletes cacheDir and posts ApkExceptionRunnable with code 0.
                for (File sourceApk : finalInstallationList) {
                    File destApk = copiedApks.get(fileIndex);

                    long sourceSize = sourceApk.length();
                    long copiedSize = 0L;
                    int chunkCount = 0;
                    // Читаем и записываем файл частями по 8KB
                    try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceApk), 8192)) {
                        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destApk), 8192)) {
                            byte[] buffer = new byte[8192];
                            int bytesRead;
                            while ((bytesRead = in.read(buffer)) > 0) {
                                out.write(buffer, 0, bytesRead);
                                copiedSize += bytesRead;
                                chunkCount++;
                                // Прогресс в процентах каждые 1000 chunks (примерно каждые 8MB)
                                if (chunkCount % 1000 == 0) {
                                    long progress = (copiedSize * 100) / sourceSize;
                                }
                            }
                            out.flush();
                        }
                    }
                    fileIndex++;
                }

                // Шаг 8: Верифицируем что все файлы были правильно скопированы
                // (сравниваем размеры исходного и скопированного файла)
                boolean allFilesValid = true;
                int verifyIndex = 0;
                // Every file is checked before the decision, so each bad index is logged. Example:
                // a 5,000,000-byte source copied as 4,991,808 bytes logs a difference of 8192.
                for (File sourceApk : finalInstallationList) {
                    File destApk = copiedApks.get(verifyIndex);
                    long sourceSize = sourceApk.length();
                    long destSize = destApk.length();

                    if (destApk.exists() && destSize != 0) {
                        if (destSize != sourceSize) {
                            Log.e("ApksInstaller", "[STEP_8] ОШИБКА: Размер APK[" + verifyIndex + "] не совпадает!");
                            Log.e("ApksInstaller", "[STEP_8]   Разница: " + (sourceSize - destSize) + " bytes");
                            allFilesValid = false;
                        }
                    } else {
                        Log.e("ApksInstaller", "[STEP_8] ОШИБКА: APK[" + verifyIndex + "] не скопирован или пуст!");
                        allFilesValid = false;
                    }
                    verifyIndex++;
                }
                
                // Message code 2 reports a size mismatch; the temporary directory and every copy
                // are removed, including copies that passed the check.
                if (!allFilesValid) {
                    Log.e("ApksInstaller", "[ERROR] Некоторые APK файлы скопированы неправильно!");
                    mainHandler.post(new ApkMessageRunnable(callback, context, 2));
                    FileUtils.deleteRecursively(cacheDir);
                    
                    // Удаляем скопированные файлы
                    for (File f : copiedApks) {
                        f.delete();
                    }
                    return;
                }
                
                // Шаг 9: Проверяем что каждый файл является валидным ZIP/APK архивом
                boolean allZipsValid = true;
                int zipIndex = 0;
                // All copies are tested before deciding, so each corrupt index is logged; any
                // failure leads to message code 3 and the same cleanup as the size check.
                for (File apkFile : copiedApks) {
                    boolean isValidZip = NullChecks.isValidZip(apkFile);
                    if (!isValidZip) {
                        Log.e("ApksInstaller", "[STEP_9] ОШИБКА: APK[" + zipIndex + "] не является валидным ZIP/APK!");
                        allZipsValid = false;
                    }
                    zipIndex++;
                }
                if (!allZipsValid) {
                    Log.e("ApksInstaller", "[ERROR] Некоторые APK файлы повреждены!");
                    mainHandler.post(new ApkMessageRunnable(callback, context, 3));
                    FileUtils.deleteRecursively(cacheDir);
                    
                    // Удаляем скопированные файлы
                    for (File f : copiedApks) {
                        f.delete();
                    }
                    return;
                }

                // Шаг 10: Делаем файлы доступными для чтения всем
                for (File apkFile : copiedApks) {
                    // With ownerOnly set to false, read permission is granted to every user rather
                    // than only the owner; the boolean result is not checked.
                    apkFile.setReadable(true, false);
                }

                // Шаг 11: Передаем установку приложения в main thread
                mainHandler.post(new InstallRunnable(copiedApks, context, callback, baseApkDest, 0));
                
                // Шаг 12: Запускаем в фоновом потоке очистку временной директории
                new Thread(new TempDirCleaner(cacheDir, 1)).start();
                
            } catch (Exception e) {
                // This catch covers everything after cacheDir was created, including copy
                // failures, and reports with code 0 after deleting the directory.
                Log.e("ApksInstaller", "[ERROR] Ошибка обработки APKS", e);
                Log.e("ApksInstaller", "[ERROR] Сообщение: " + e.getMessage());
                Log.e("ApksInstaller", "[ERROR] Стек:", e);
                FileUtils.deleteRecursively(cacheDir);
                
                // Показываем ошибку
                mainHandler.post(new ApkExceptionRunnable(callback, context, e, 0));
            }
        } catch (Exception e) {
            // This catch takes exceptions raised before cacheDir exists, such as from exists() or
            // getCacheDir(), and any thrown by the cleanup in the inner catch; it reports with
            // code 1.
            Log.e("ApksInstaller", "[ERROR] Критическая ошибка установки APKS", e);
            Log.e("ApksInstaller", "[ERROR] Сообщение: " + e.getMessage());
            Log.e("ApksInstaller", "[ERROR] Стек:", e);
            mainHandler.post(new ApkExceptionRunnable(callback, context, e, 1));
        }
    }
    
    // ==============================
    // run() function
    // ==============================
    @Override
    public final void run() {
        // Only case 0 assigns result; the other branches pass package names or messages instead.
        String result;
        
        // Any kind not listed, negative values included, falls to default, which treats data as an
        // ArrayList of APK files.
        switch (this.kind) {
            case 0: {
                List files = (ArrayList) this.data;
                Context context = (Context) this.context;
                InstallResultCallback callback = (InstallResultCallback) this.callback;
                try {
                    // One file goes through FallbackInstaller.validateAndInstall. Any other count,
                    // an empty list included, is sorted by FileComparator(0) and passed to
                    // installFiles.
                    if (files.size() == 1) {
                        result = new FallbackInstaller(context, 0).validateAndInstall((File) CollectionsKt.first(files));
                    } else {
                        final List<File> sortedFiles = CollectionsKt.sortedWith(files, new FileComparator(0));
                        
                        result = CloseableUtils.installFiles(context, sortedFiles);
                        
                    }
                    callback.onSuccess.invoke(result);
                } catch (Exception e) {
                    Log.e("AabInstaller", "[STEP_3] Ошибка установки APK из AAB: " + e.getMessage(), e);
                    String message = e.getMessage();
                    // A null exception message is replaced by an empty string, so the formatted
                    // error never contains the word null.
                    String error = context.getString(R.string.error_installing_apk_from_aab, message != null ? message : "");
                    NullChecks.checkExpressionValue(error, "getString(...)");
                    callback.onError.invoke(error);
                }
                return;
            }

            case 1: {
                InstallResultCallback callback = (InstallResultCallback) this.callback;
                Context context = (Context) this.context;
                // data must hold the Exception stored by the three-argument constructor; the
                // message is handled like in case 0.
                String message = ((Exception) this.data).getMessage();
                String error = context.getString(R.string.error_processing_aab, message != null ? message : "");
                NullChecks.checkExpressionValue(error, "getString(...)");
                callback.onError.invoke(error);
                return;
            }
                
            case 2: {
                Context context = (Context) this.context;
                List<File> apks = (List<File>) this.data;
                InstallResultCallback callback = (InstallResultCallback) this.callback;
                
                try {
                    // Unlike case 0, the list is installed in the order given. The package name is
                    // then read from its first file.
                    CloseableUtils.installFiles(context, apks);
                    
                    // Получаем package name из первого APK
                    String packageName = null;
                    try {
                        File firstApk = CollectionsKt.firstOrNull(apks);
                        if (firstApk != null) {
                            android.content.pm.PackageInfo info = context.getPackageManager()
                                    .getPackageArchiveInfo(
                                        firstApk.getAbsolutePath(),
                                        PackageManager.GET_ACTIVITIES
                                    );
                            // Any failure while reading the package name is swallowed, so
                            // onSuccess receives null for an empty list, an unreadable archive or
                            // a thrown exception.
                            packageName = info != null ? info.packageName : null;
                        }
                    } catch (Exception e) {
                        // Игнорируем ошибку получения package name
                    }
                    
                    callback.onSuccess.invoke(packageName);
                } catch (Exception e) {
                    Log.e("ApkmInstaller", "[ERROR] Ошибка установки сплитов из APKM", e);
                    // Installation errors go to onFailure with a fixed prefix plus the raw
                    // exception message, which may be null.
                    callback.onFailure("Ошибка установки: " + e.getMessage());
                }
                return;
            }
                
                
            case 3: {
                // All results of kind 3 are posted to ApkScanner.mainHandler by installApks, so
                // nothing is returned here.
                installApks();
                return;
            }

            case 4: {
                // The slots are reversed compared with the other kinds: callback holds the File[]
                // and data holds the ApkScanCallback, matching the call made in installApks.
                File[] apkFiles = (File[]) this.callback;
                ApkScanCallback callback = (ApkScanCallback) this.data;
                Context context = (Context) this.context;
                // The string resource receives the number of APKs that were searched, not their
                // names.
                String errorMsg = context.getString(R.string.base_apk_not_found_in_apks, apkFiles.length);
                NullChecks.checkExpressionValue(errorMsg, "getString(...)");
                callback.onError(errorMsg);
                return;
            }

            case 5: {
                // Kind 5 expects data to be a FallbackInstaller, context a ComparisonKt callback
                // and callback the ThreadPoolExecutor to use.
                FallbackInstaller installer = (FallbackInstaller) this.data;
                ComparisonKt loaderCallback = (ComparisonKt) this.context;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.callback;
                
                try {
                    ProviderResult font = AdbCredentials.find(installer.context);
                    // A null provider becomes a RuntimeException so that it goes through the same
                    // catch as every other failure.
                    if (font == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    } else {
                        ProviderState state = (ProviderState) font.value;
                        // The executor is stored under the state's lock before register is called,
                        // so the state already holds it when registration runs.
                        synchronized (state.lock) {
                            state.executor = executor;
                        }
                        
                        font.value.register(new EmojiInitCallback(loaderCallback, executor));
                    }
                } catch (Throwable t) {
                    // Catching Throwable also covers Errors. The executor is shut down only on
                    // failure; on success it stays alive for EmojiInitCallback.
                    loaderCallback.onInitFailed(t);
                    executor.shutdown();
                }
                return;
            }
                
                
            case 6: {
                Context context = (Context) this.context;
                List<File> apks = (List<File>) this.data;
                InstallResultCallback callback = (InstallResultCallback) this.callback;
                
                try {
                    // Same flow as case 2: install in the given order, then read the package name
                    // from the first file, with any lookup error giving null.
                    CloseableUtils.installFiles(context, apks);
                    
                    // Получаем package name
                    String packageName = null;
                    try {
                        File firstApk = CollectionsKt.firstOrNull(apks);
                        if (firstApk != null) {
                            android.content.pm.PackageInfo info = context.getPackageManager()
                                    .getPackageArchiveInfo(
                                        firstApk.getAbsolutePath(),
                                        PackageManager.GET_ACTIVITIES
                                    );
                            packageName = info != null ? info.packageName : null;
                        }
                    } catch (Exception e) {
                    }
                    
                    callback.onSuccess.invoke(packageName);
                } catch (Exception e) {
                    Log.e("XapkInstaller", "[ERROR] Ошибка при установке split APK: " + e.getMessage(), e);
                    // The failure text includes the raw exception message, which may be null.
                    callback.onFailure("Ошибка установки split APK: " + e.getMessage());
                }
                return;
            }
                
            default: {
                Context context = (Context) this.context;
                // The cast requires an ArrayList; any other List type throws ClassCastException
                // before the try block.
                List<File> apks = (ArrayList<File>) this.data;
                InstallResultCallback callback = (InstallResultCallback) this.callback;
                
                try {
                    CloseableUtils.installFiles(context, apks);
                    
                    // Получаем package name
                    String packageName = null;
                    try {
                        File firstApk = CollectionsKt.firstOrNull(apks);
                        if (firstApk != null) {
                            android.content.pm.PackageInfo info = context.getPackageManager()
                                    .getPackageArchiveInfo(
                                        firstApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES
                                    );
                            packageName = info != null ? info.packageName : null;
                        }
                    } catch (Exception e) {
                    }
                    
                    // As in cases 2 and 6, onSuccess may receive null when the package name could
                    // not be read from the first file.
                    callback.onSuccess.invoke(packageName);
                } catch (Exception e) {
                    Log.e("XapkInstaller", "[ERROR] Ошибка запуска установки", e);
                    callback.onFailure("Ошибка: " + e.getMessage());
                }
                return;
            }
        }
    }
}
