/*
 * Runnable that does one of two background jobs, picked by mode, with its four generic fields cast
 * to different types for each. Mode 0 installs one APK or several split APKs and reports
 * onSuccess, or onError with a localized message. Any other mode converts an AAB file to an APK:
 * it fetches bundletool through the FallbackInstaller, checks for Java and runs bundletool
 * build-apks under the first working Java executable. It then extracts the APK from the archive
 * and hands that File to onComplete, or null on any failure, posting progress text along the way.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import dev.silent27.appinstaller.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InstallRunnable implements Runnable {
    public final int mode;
    public final Serializable input;
    public final Object context;
    public final Object listener;
    public final Object extra;

    /**
     * Mode 0 expects an ArrayList of files, a Context, an ApkScanCallback and a File. Other modes
     * expect a path String, an AabConversionCallback, a DefaultCallback and a FallbackInstaller. A
     * type mismatch only shows up in run, as a ClassCastException.
     */
    public InstallRunnable(Serializable input, Object context, Object listener, Object extra, int mode) {
        this.mode = mode;
        this.input = input;
        this.context = context;
        this.listener = listener;
        this.extra = extra;
    }

    /**
     * Mode 0 with an empty list: installs the one APK file and reports to the XAPK callback.
     */
    public InstallRunnable(Context context, java.io.File file, InstallCallback callback) {
        // The ApksCallback wrapper is the object that run later casts to ApkScanCallback.
        this(new ArrayList(), context, new ApksCallback(callback), file, 0);
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // APK installation logic - mode 0
                ArrayList apkFiles = (ArrayList) this.input;
                Context context = (Context) this.context;
                ApkScanCallback callback = (ApkScanCallback) this.listener;
                java.io.File apkFile = (java.io.File) this.extra;
                try {
                    // More than one file goes through installMultiple, and its return value is
                    // passed to onSuccess. A list of zero or one file is ignored: the separate
                    // extra file is installed and null is reported. For example, a base plus two
                    // splits (size 3) takes the multi-file path.
                    if (apkFiles.size() > 1) {
                        callback.onSuccess(CloseableUtils.installMultiple(context, apkFiles));
                    } else {
                        CloseableUtils.installSingle(context, apkFile);
                        callback.onSuccess(null);
                    }
                } catch (Exception e) {
                    Log.e("ApksInstaller", "[ERROR] Ошибка запуска установки", e);
                    Log.e("ApksInstaller", "[ERROR] Тип ошибки: " + e.getClass().getSimpleName());
                    Log.e("ApksInstaller", "[ERROR] Сообщение: " + e.getMessage());
                    Log.e("ApksInstaller", "[ERROR] Стек:", e);
                    // A missing exception message becomes an empty string before it is formatted
                    // into the localized error text.
                    String messageOrEmpty = e.getMessage();
                    if (messageOrEmpty == null) messageOrEmpty = "";
                    String errorMessage = context.getString(R.string.error_launching_installation, messageOrEmpty);
                    NullChecks.checkExpressionNotNull(errorMessage, "getString(...)");
                    callback.onError(errorMessage);
                }
                break;
            }
            
            default: {
                // AAB to APK conversion using bundletool
                String aabFilePath = (String) this.input;
                AabConversionCallback onComplete = (AabConversionCallback) this.context;
                DefaultCallback progressCallback = (DefaultCallback) this.listener;
                FallbackInstaller installer = (FallbackInstaller) this.extra;
                
                try {
                    java.io.File aabFile = new java.io.File(aabFilePath);
                    // Each early exit below logs the cause, reports null through onComplete and
                    // returns without further steps.
                    if (!aabFile.exists()) {
                        Log.e("BundletoolManager", "[AAB_TO_APK] ОШИБКА: AAB файл не найден!");
                        onComplete.invoke(null);
                        return;
                    }
                    
                    progressCallback.invoke("Загрузка bundletool...");
                    
                    java.io.File bundleTool = installer.downloadBundletool();
                    if (bundleTool == null) {
                        Log.e("BundletoolManager", "[AAB_TO_APK] ОШИБКА: Не удалось загрузить bundletool");
                        onComplete.invoke(null);
                        return;
                    }
                    
                    progressCallback.invoke("Проверка Java...");
                    
                    // Java is checked before any output directory or file is created.
                    if (!FallbackInstaller.isJavaAvailable()) {
                        Log.e("BundletoolManager", "[AAB_TO_APK] ❌ Java не найден на устройстве!");
                        Log.e("BundletoolManager", "[AAB_TO_APK] Конвертация AAB требует Java Runtime, который обычно недоступен на Android устройствах");
                        onComplete.invoke(null);
                        return;
                    }
                    
                    Context context = installer.context;
                    String convertingMessage = context.getString(R.string.converting_aab_to_apk);
                    NullChecks.checkExpressionNotNull(convertingMessage, "getString(...)");
                    progressCallback.invoke(convertingMessage);
                    
                    // Output goes to bundletool_output under the app's external files directory,
                    // which is created on first use.
                    java.io.File externalFilesDir = context.getExternalFilesDir(null);
                    java.io.File outputDir = new java.io.File(externalFilesDir, "bundletool_output");
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }
                    
                    // The millisecond timestamp gives each run its own archive name.
                    String tempApksName = "temp_" + System.currentTimeMillis() + ".apks";
                    java.io.File tempApksFile = new java.io.File(outputDir, tempApksName);
                    
                    Process process = null;
                    java.io.File logFile = null;
                    // Stays -1 if bundletool was started but waiting for it threw, so the success
                    // test below fails.
                    int exitCode = -1;
                    
                    // Try to find Java
                    String[] javaPaths = {"java", "/system/bin/java", "/system/xbin/java"};
                    Iterator<String> iterator = ArrayUtils.listOf(javaPaths).iterator();
                    
                    // Candidates are tried in order. The first whose -version probe exits with 0
                    // or 1 runs bundletool, and the loop stops. A candidate that cannot start or
                    // throws is skipped silently, and one whose probe returns any other code is
                    // passed over.
                    while (iterator.hasNext()) {
                        String javaPath = iterator.next();
                        try {
                            Process testProcess = new ProcessBuilder(javaPath, "-version").start();
                            testProcess.waitFor();
                            // Releases the probe's pipes; the exit value stays readable.
                            testProcess.destroy();
                            
                            if (testProcess.exitValue() == 0 || testProcess.exitValue() == 1) {
                                // Universal mode asks bundletool for a single APK covering all
                                // configurations, packed in the .apks archive named above.
                                List<String> command = ArrayUtils.listOf(new String[]{
                                    javaPath, "-jar", bundleTool.getAbsolutePath(), "build-apks",
                                    "--bundle=" + aabFile.getAbsolutePath(),
                                    "--output=" + tempApksFile.getAbsolutePath(),
                                    "--mode=universal"
                                });
                                
                                ProcessBuilder processBuilder = new ProcessBuilder(command);
                                processBuilder.directory(context.getExternalFilesDir(null));
                                
                                // Create log file
                                long time = System.currentTimeMillis();
                                String logFileName = "bundletool_" + time + ".log";
                                logFile = new java.io.File(outputDir, logFileName);
                                
                                // Stderr is merged into stdout and both go to a log file, so no
                                // pipe needs draining and the child cannot stall on a full output
                                // buffer.
                                processBuilder.redirectErrorStream(true);
                                processBuilder.redirectOutput(logFile);
                                
                                process = processBuilder.start();
                                
                                // Wait for process to complete
                                exitCode = process.waitFor();
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                    
                    // Null here means no candidate passed the probe, or every bundletool launch
                    // threw.
                    if (process == null) {
                        Log.e("BundletoolManager", "[AAB_TO_APK] ❌ Java не найден ни в одном из стандартных путей!");
                        onComplete.invoke(null);
                        return;
                    }
                    
                    // Read log file if exists
                    if (logFile != null && logFile.exists()) {
                        FileIo.readText(logFile);
                    }
                    
                    // Success needs exit code 0 and a non-empty archive. A zero exit with a
                    // missing or empty file still counts as failure.
                    if (exitCode == 0 && tempApksFile.exists() && tempApksFile.length() != 0) {
                        // Extract APK from APKS
                        progressCallback.invoke("Извлечение APK из архива...");
                        
                        java.io.File extractedApk = FallbackInstaller.extractApk(tempApksFile, outputDir);
                        if (extractedApk == null) {
                            Log.e("BundletoolManager", "[AAB_TO_APK] ❌ Не удалось извлечь APK из APKS!");
                            onComplete.invoke(null);
                            return;
                        }
                        
                        onComplete.invoke(extractedApk);
                    } else {
                        Log.e("BundletoolManager", "[AAB_TO_APK] ❌ Конвертация не удалась!");
                        Log.e("BundletoolManager", "[AAB_TO_APK] Код выхода: " + exitCode);
                        Log.e("BundletoolManager", "[AAB_TO_APK] Файл существует: " + tempApksFile.exists());
                        if (tempApksFile.exists()) {
                            Log.e("BundletoolManager", "[AAB_TO_APK] Размер файла: " + tempApksFile.length() + " bytes");
                        }
                        
                        // The log is echoed only when it contains Error or Exception, which keeps
                        // a normal bundletool transcript out of the error log.
                        if (logFile != null && logFile.exists()) {
                            String logContent = FileIo.readText(logFile);
                            
                            if (StringHelpers.contains(logContent, "Error", true) || StringHelpers.contains(logContent, "Exception", true)) {
                                Log.e("BundletoolManager", "[AAB_TO_APK] Ошибка из лога: " + logContent);
                            }
                        }
                        
                        onComplete.invoke(null);
                    }
                } catch (Exception e) {
                    Log.e("BundletoolManager", "[AAB_TO_APK] ❌ Исключение при конвертации", e);
                    onComplete.invoke(null);
                }
                break;
            }
        }
    }
}
