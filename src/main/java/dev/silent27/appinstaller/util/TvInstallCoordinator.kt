/*
 * Takes a package file picked through a content URI and installs it on a TV that is reached over
 * ADB. installToTv first copies the URI into the cache. It then chooses how to prepare the file by
 * its extension: a single APK is used as is, an archive is unpacked into its APKs, and a bundle is
 * converted into one APK. The resulting list goes to AdbSplitInstaller together with the host, and
 * status texts and progress are reported to the caller's callbacks. A foreground service is
 * started for the whole call and is always stopped at its end.
 */
package dev.silent27.appinstaller.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import dev.silent27.appinstaller.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AabConverter
import unnamed.AdbSplitInstaller
import unnamed.TvApkPrepareLambda
import unnamed.UriFileHelper
import java.io.File
import java.util.zip.ZipInputStream

/** Installs a picked APK, XAPK, APKS, APKM or AAB on the TV over ADB (pm install-create/-write/-commit). */
object TvInstallCoordinator {

    @JvmStatic
    fun noOpAction(): Any = Unit

    /** Unzips every .apk of an XAPK, APKS or APKM into a fresh cache folder; base APKs come before config/split APKs. */
    fun extractAllApks(context: Context, file: File): List<File>? {
        // Each call gets its own folder named by the current time in ms, so APKs from an earlier
        // extraction are never mixed into this list.
        val dir = File(context.cacheDir, "tv_extract_${System.currentTimeMillis()}").apply { mkdirs() }
        val apks = ArrayList<File>()
        ZipInputStream(file.inputStream().buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                // Only the last path segment is kept, so every APK lands directly in dir, whatever
                // folder held it inside the archive.
                val name = File(entry.name).name
                // Folders and entries without an .apk ending are skipped; the ending is matched
                // ignoring case, so BASE.APK counts.
                if (entry.isDirectory || !name.endsWith(".apk", ignoreCase = true)) continue
                val out = File(dir, name)
                out.outputStream().use { zip.copyTo(it) }
                apks.add(out)
            }
        }
        // sortedBy on a Boolean puts false first and is stable. Entries split_config.en.apk,
        // base.apk, split_x.apk come out as base.apk, then split_config.en.apk and split_x.apk in
        // archive order. An archive with no APKs gives null rather than an empty list.
        return apks.sortedBy { it.name.contains("config.") || it.name.contains("split") }.ifEmpty { null }
    }

    /** The universal APK the converter server makes from the bundle, or null. */
    fun convertAabViaServer(context: Context, file: File): File? = AabConverter.convertAab(context, file)

    /**
     * A normal run ends with exactly one call to onSuccess or onError. If a step throws, the
     * exception reaches the caller after the service has been stopped.
     */
    suspend fun installToTv(
        context: Context,
        uri: Uri,
        host: String,
        onStatus: (String) -> Unit,
        onProgress: (Float) -> Unit,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val service = Intent(context, InstallForegroundService::class.java)
        ContextCompat.startForegroundService(context, service)
        try {
            onStatus(context.getString(R.string.preparing_file))
            // The copy runs on the IO dispatcher, and the callbacks below are invoked back on the
            // caller's context.
            val file = withContext(Dispatchers.IO) { UriFileHelper.copyUriToCacheFile(context, uri) }
            // A failed copy (null) and an empty file both end here with failed_to_prepare_file.
            if (file == null || file.length() <= 0) {
                onError(context.getString(R.string.failed_to_prepare_file))
                return
            }
            // Mode 0 of TvApkPrepareLambda is cast to a list of APKs and mode 1 to one converted
            // APK; a null from either is caught by the check that follows.
            val apks = when (UriFileHelper.getFileExtension(file.name)) {
                "apk" -> listOf(file)
                "xapk", "apks", "apkm" -> withContext(Dispatchers.IO, TvApkPrepareLambda(context, file, 0)) as List<*>?
                "aab" -> {
                    onStatus(context.getString(R.string.converting_aab_to_apk))
                    (withContext(Dispatchers.IO, TvApkPrepareLambda(context, file, 1)) as File?)?.let { listOf(it) }
                }
                else -> {
                    onError(context.getString(R.string.unsupported_file_format_error))
                    // This return, like the other early returns, still runs the finally block, so
                    // the service is stopped.
                    return
                }
            }
            if (apks == null) {
                onError(context.getString(R.string.failed_to_prepare_file))
                return
            }
            onStatus(context.getString(R.string.starting_installation))
            // Every element is cast to File, so a list holding anything else fails here. The
            // installer's progress of 0 to 100 is scaled to 0f to 1f, so 45 becomes 0.45f.
            val installer = AdbSplitInstaller(apks.map { it as File }, host, context, { onProgress(it / 100f) }, file.name)
            if (withContext(Dispatchers.IO) { installer.installSplits() }) onSuccess()
            else onError(context.getString(R.string.installation_error))
        } finally {
            context.stopService(service)
        }
    }
}
