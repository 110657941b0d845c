/*
 * Installs a list of APK files on a device over an adb connection as a single package-installer
 * session, and reports integer progress on the main thread. installSplits connects and opens a
 * session with pm install-create. It then pushes the files in parallel batches through pushOne,
 * writes each pushed file into the session in list order, commits, and deletes the temporary
 * device copies. The pushes and the progress helpers share mutable Ref holders for the connection,
 * completed bytes, current percent and last-update time, so concurrent pushes feed one progress
 * value that only rises. Once a session exists, most failures abandon it, disconnect and return
 * false.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The order of files matters: the file at index 0 becomes the base APK and later files become
 * numbered splits. installCallback receives percentages in 0..100 on the main looper, and
 * remoteName, when non-empty, sets the file names used on the device.
 */
class AdbSplitInstaller(
    private val files: List<File>,
    private val host: String,
    private val context: Context,
    private val installCallback: ((Int) -> Unit)?,
    private val remoteName: String
) {
    /**
     * The helpers hold no state of their own. Everything they read or change arrives through the
     * Ref holders and the map that installSplits passes in.
     */
    companion object {

        // ──────────────────────────────────────────────────────────────────────
        // PUSH HELPER
        // ──────────────────────────────────────────────────────────────────────
        private suspend fun pushOne(
            scope: CoroutineScope,
            connectionRef: Ref.ObjectRef<AdbClient?>,
            remoteName: String?,
            doneBytes: Ref.LongRef,
            remotePaths: ConcurrentHashMap<File, String>,
            totalBytes: Long,
            overallProgress: Ref.IntRef,
            lastUpdate: Ref.LongRef,
            callback: ((Int) -> Unit)?,
            file: File,
            index: Int
        ): Boolean {
            // The connection ref must already hold a client, because !! throws otherwise. That
            // exception leaves the async block and reaches the catch in installSplits.
            if (!scope.isActive || !connectionRef.element!!.isConnected) {
                Log.e("AdbConnectionHelper", "pushOne: cancelled/disconnected before push for ${file.name}")
                return false
            }

            // 1. Xác định tên file đích trên thiết bị
            val filename: String = (if (remoteName != null && remoteName.isNotEmpty()) {
                // With remoteName "app.xapk", index 0 gives "app.apk" and index 2 gives
                // "app_split_1.apk". A name without a dot is kept whole before the suffix.
                if (index == 0) remoteName.substringBeforeLast(".") + ".apk"
                else remoteName.substringBeforeLast(".") + "_split_" + (index - 1) + ".apk"
            } else {
                file.name
            }).replace("'", "_")

            // 2. ĐƯỜNG DẪN 1: Cho lệnh push
            val devicePathPush = "/data/local/tmp/$filename"

            // 3. ĐƯỜNG DẪN 2: Dự phòng qua /sdcard khi push trực tiếp thất bại
            val devicePathInstall = "/sdcard/Download/$filename"

            // 4. Chốt kích thước file
            val expectedSize = file.length()

            // Stays null until a copy exists under /data/local/tmp, reached either by the direct
            // push or by the route through /sdcard.
            var remotePath: String? = null

            // Push to device
            val pushed = connectionRef.element!!.push(file.absolutePath, devicePathPush) { bytes ->
                updateProgressFromBytes(totalBytes, doneBytes, overallProgress, lastUpdate, callback, bytes)
            }
            if (pushed) remotePath = devicePathPush

            // The direct push failed, so the file is staged in the Download folder and then copied
            // into /data/local/tmp with device-side commands.
            if (remotePath == null) {
                if (!scope.isActive || !connectionRef.element!!.isConnected) {
                    Log.e("AdbConnectionHelper", "pushOne: cancelled/disconnected before sdcard push for ${file.name}")
                    return false
                }
                val pushedToSdcard = connectionRef.element!!.push(file.absolutePath, devicePathInstall) { bytes ->
                    updateProgressFromBytes(totalBytes, doneBytes, overallProgress, lastUpdate, callback, bytes)
                }
                if (!pushedToSdcard) {
                    Log.e("AdbConnectionHelper", "push to sdcard failed for $filename")
                    return false
                }

                // 3.5 Cấp quyền (chmod 644) cho file trên /sdcard; lỗi được bỏ qua
                try {
                    connectionRef.element!!.shell("chmod 644 '$devicePathInstall'")
                } catch (e: Exception) {
                }

                // 4. Copy to /data/local/tmp (execution tmp path) and verify size
                var ok = false
                // The three commands are tried in turn, and the loop stops at the first one after
                // which the target has the expected size. The output of the copy command itself is
                // discarded, so the size check is the only test of success.
                val copyCmds = listOf(
                    "cp '$devicePathInstall' '$devicePathPush'",
                    "cat '$devicePathInstall' > '$devicePathPush'",
                    "dd if='$devicePathInstall' of='$devicePathPush' bs=4M"
                )

                for (cmd in copyCmds) {
                    if (!scope.isActive || !connectionRef.element!!.isConnected) {
                        Log.e("AdbConnectionHelper", "pushOne: cancelled/disconnected during copy for ${file.name}")
                        return false
                    }
                    connectionRef.element!!.shell("$cmd 2>&1")
                    // If none of the three size queries gives a number, the result is -1. That can
                    // never equal expectedSize, because File.length() is never negative.
                    val remSize = connectionRef.element!!.shell("toybox stat -c %s '$devicePathPush' || busybox stat -c %s '$devicePathPush' || wc -c < '$devicePathPush' 2>&1").trim().toLongOrNull() ?: -1L
                    if (remSize == expectedSize) {
                        ok = true
                        break
                    }
                }
                if (!ok) {
                    Log.e("AdbConnectionHelper", "copy to tmp failed for $filename")
                    return false
                }
                remotePath = devicePathPush
                // The copy in the shared Download folder is no longer needed; failures are ignored
                try {
                    connectionRef.element!!.shell("rm -f '$devicePathInstall'")
                } catch (e: Exception) {
                }
            }

            // 4.5 Cấp quyền (chmod 644) cho file trong /data/local/tmp trước khi để pm đọc; lỗi được bỏ qua
            try {
                connectionRef.element!!.shell("chmod 644 '$remotePath'")
            } catch (e: Exception) {
            }

            // 5. Verify: So sánh kích thước file trong /data/local/tmp
            val verifyCmd = "[ -f '$remotePath' ] && (toybox stat -c %s '$remotePath' || busybox stat -c %s '$remotePath' || wc -c < '$remotePath') 2>&1"
            // The test [ -f ] makes the command print nothing when the file is missing. The empty
            // string then parses to null and fails the comparison below.
            val verifyCheck = connectionRef.element!!.shell(verifyCmd).trim()

            if (verifyCheck.toLongOrNull() == expectedSize) {
                // A file's bytes are counted in doneBytes only after verification, so a file that
                // fails never adds to the base used by updateProgressFromBytes.
                doneBytes.element += file.length()
                // Lưu đường dẫn THẬT cho pm install-write sử dụng
                remotePaths[file] = remotePath!!
                return true
            }

            Log.e("AdbConnectionHelper", "verify failed for $remotePath: got='$verifyCheck', expected=$expectedSize")
            return false
        }



        // ──────────────────────────────────────────────────────────────────────
        // PROGRESS HELPERS
        // ──────────────────────────────────────────────────────────────────────
        @Synchronized
        private fun updateProgress(
            baseRef: Ref.IntRef,
            lastUpdate: Ref.LongRef,
            listener: ((Int) -> Unit)?,
            progress: Int
        ) {
            // Out-of-range input is clamped first, so 120 becomes 100 and -3 becomes 0.
            val safeProgress = progress.coerceIn(0, 100)
            // Only strictly higher values are applied, so progress never moves backward and a
            // repeated value posts nothing. The parallel pushes call it together: it is synchronized so
            // that their posts keep that order.
            if (safeProgress <= baseRef.element) return
            baseRef.element = safeProgress
            lastUpdate.element = System.currentTimeMillis()
            // The accepted value is copied to a local, so the posted runnable reports this value
            // even if baseRef rises again before it runs.
            val current = baseRef.element
                if (listener != null) {
                    // Each post goes to the main looper's queue, so the listener sees values in
                    // the order they were accepted here.
                    Handler(Looper.getMainLooper()).post(Runnable { listener.invoke(current) })
                }
        }

        private fun updateProgressFromBytes(
            totalBytes: Long,
            doneBytes: Ref.LongRef,
            progressRef: Ref.IntRef,
            lastUpdateRef: Ref.LongRef,
            listener: ((Int) -> Unit)?,
            bytesProgress: Long
        ) {
            // If every file has length 0, totalBytes is 0 and byte-based progress is never
            // reported, which also avoids dividing by zero below.
            if (totalBytes <= 0) return

            // Here doneBytes holds the bytes of files already verified, so adding the current
            // file's transferred bytes gives the overall position. With concurrent pushes this
            // value can fall back, and updateProgress ignores that.
            val rawBytes = doneBytes.element + bytesProgress
            // Negative sums are clamped to 0 before scaling.
            val boundedBytes = if (rawBytes >= 0) rawBytes else 0L

            // Map file copy progress from 5% to 85% over the entire split APK set.
            val boundedPercent = (boundedBytes * 80 / totalBytes).toInt().coerceIn(0, 80) + 5
            updateProgress(progressRef, lastUpdateRef, listener, boundedPercent)
        }
    }

    /**
     * Returns true only when the commit output contains a success marker. Cancellation and
     * disconnection are checked between steps rather than in the middle of a shell call.
     */
    suspend fun installSplits(): Boolean {
        // Kept in a Ref so pushOne can read the client and the outer catch can disconnect whatever
        // client had been created.
        val adbClientRef = Ref.ObjectRef<AdbClient?>()
        adbClientRef.element = null
        // Concurrent map because pushes within a batch add their paths at the same time.
        val remotePaths = ConcurrentHashMap<File, String>()

        try {
            // An empty list is rejected before any connection is opened.
            if (files.isEmpty()) {
                Log.e("AdbConnectionHelper", "installSplits: no APK files provided")
                return false
            }
            val connection = AdbClient(context, host)
            adbClientRef.element = connection

            // This early return happens before any session exists, so nothing needs abandoning,
            // and disconnect is not called.
            if (!connection.connect()) {
                Log.e("AdbConnectionHelper", "installSplits: failed to connect")
                return false
            }

            // Progress starts at 5, which matches the lower end of the byte mapping. progressCap
            // starts at 85, the top of that mapping, and is raised to 95 and then 100 before the
            // write and commit phases.
            val progressRef = Ref.IntRef()
            progressRef.element = 5
            val progressCap = Ref.IntRef()
            progressCap.element = 85
            val lastUpdate = Ref.LongRef()
            lastUpdate.element = System.currentTimeMillis()

            val mainHandler = Handler(Looper.getMainLooper())
            val initialProgress = progressRef.element
            // The value is read into a local first, so the posted lambda reports 5 even if
            // progress moves before it runs.
            mainHandler.post { installCallback?.invoke(initialProgress) }

            // The ticker runs in GlobalScope, so it is not a child of this coroutine and is not
            // cancelled by the coroutineScope below. It shares the same Refs, so it sees each
            // change to the cap.
            GlobalScope.launch(Dispatchers.IO) {
                runProgressTicker(lastUpdate, progressRef, progressCap, installCallback)
            }

            // Tạo session install
            if (!currentCoroutineContext().isActive || !connection.isConnected) {
                Log.e("AdbConnectionHelper", "installSplits: cancelled/disconnected before session create")
                connection.disconnect()
                return false
            }
            // -r asks pm to replace an existing install. 2>&1 merges errors into the output, so
            // they appear in the parse-failure log.
            val createCmd = "pm install-create -r 2>&1"
            val createOut = connection.shell(createCmd)
            // The more specific pattern is tried first. For "Success: created install session
            // [1234]" it matches "session [1234]" and yields "1234". The bare pattern takes the
            // first bracketed number in any other output.
            val patterns = listOf(
                Regex("(?:Created|Session)\\s*\\[(\\d+)\\]", RegexOption.IGNORE_CASE),
                Regex("\\[(\\d+)\\]")
            )
            var sessionId: String? = null
            for (p in patterns) {
                val m = p.find(createOut)
                if (m != null) { sessionId = m.groupValues[1]; break }
            }
            // Without a session id, only the first file is installed, through fallbackInstall on
            // the IO dispatcher. The connection is closed in both the success and the exception
            // path.
            if (sessionId == null) {
                Log.e("AdbConnectionHelper", "installSplits: cannot parse session id from: $createOut")
                // Fall back to installing the first APK without a session
                return try {
                    val apkPath = files.first().absolutePath
                    val result = withContext(Dispatchers.IO) {
                        fallbackInstall(apkPath, host, context)
                    }
                    connection.disconnect()
                    result
                } catch (e: Exception) {
                    Log.e("AdbConnectionHelper", "Fallback install failed: ${e.message}", e)
                    connection.disconnect()
                    false
                }
            }

            // At most six pushes run at once. A single file gives a parallelism of 1.
            val parallelism = minOf(6, files.size)
            val pending = files.toMutableList()
            var totalBytes = 0L
            // The total is computed once, before any push, and it is the denominator for all
            // byte-based progress.
            for (f in files) totalBytes += f.length()
            val doneBytes = Ref.LongRef()

            // Push in batches of up to `parallelism` files at once
            while (pending.isNotEmpty()) {
                val batch = ArrayList<Pair<File, Int>>()
                // Batches are filled in list order. For example, 8 files form a batch of 6 and
                // then a batch of 2, and each batch must finish completely before the next one
                // starts.
                for (slot in 0 until parallelism) {
                    if (pending.isNotEmpty()) {
                        val file = pending.removeAt(0)
                        // indexOf returns the first match, so duplicate File entries would get the
                        // same index, the same device name and the same map key.
                        batch.add(Pair(file, files.indexOf(file)))
                    }
                }
                // coroutineScope waits for every async. An exception in one of them cancels the
                // others and is rethrown to the outer catch. All the pushes share the one
                // connection.
                val results = coroutineScope {
                    batch.map { (file, i) ->
                        async {
                            // doneBytes is the running count of bytes from finished files;
                            // lastUpdate receives the time of each progress change.
                            pushOne(
                                this@coroutineScope, adbClientRef, remoteName, doneBytes, remotePaths,
                                totalBytes, progressRef, lastUpdate, installCallback, file, i
                            )
                        }
                    }.awaitAll()
                }
                // One false result is enough to abandon the session and delete the paths already
                // recorded, which are only the files that passed verification.
                if (!results.all { it }) {
                    Log.e("AdbConnectionHelper", "installSplits: failed to push some splits")
                    try {
                        connection.shell("pm install-abandon $sessionId")
                        for (devicePath in remotePaths.values) connection.shell("rm -f '$devicePath'")
                    } catch (e: Exception) {
                    }
                    connection.disconnect()
                    return false
                }
            }

            // Raises the cap that the ticker shares before the write phase begins.
            progressCap.element = 95
            for ((index, file) in files.withIndex()) {
                val devicePath = remotePaths[file]
                // A file with no recorded device path, or a blank one, cannot be written, so the
                // session is abandoned.
                if (devicePath == null || devicePath.isBlank()) {
                    Log.e("AdbConnectionHelper", "installSplits: missing remote path for ${file.name}")
                    try {
                        connection.shell("pm install-abandon $sessionId")
                    } catch (e: Exception) {
                    }
                    connection.disconnect()
                    return false
                }
                if (!currentCoroutineContext().isActive || !connection.isConnected) {
                    Log.e("AdbConnectionHelper", "installSplits: cancelled/disconnected before install-write for ${file.name}")
                    try {
                        connection.shell("pm install-abandon $sessionId")
                    } catch (e: Exception) {
                    }
                    connection.disconnect()
                    return false
                }
                // Names inside the session come from list position, not from the names the files
                // have on the device.
                val splitName = if (index == 0) "base.apk" else "split_${index-1}.apk"
                val writeCmd = "pm install-write $sessionId $splitName '$devicePath'"
                val writeOut = connection.shell(writeCmd)
                // Example: with 4 files, index 0 gives 1*10/4 = 2, so 87, and index 3 gives 10, so
                // 95. This runs before the write output is checked, so a failed write still
                // advances progress.
                updateProgress(progressRef, lastUpdate, installCallback, ((index + 1) * 10 / files.size).coerceIn(0, 10) + 85)
                // Failure is detected only by these words appearing in the output text.
                if (writeOut.contains("Failure", ignoreCase = true) || writeOut.contains("Error", ignoreCase = true)) {
                    Log.e("AdbConnectionHelper", "installSplits: install-write failed for $splitName: $writeOut")
                    try {
                        connection.shell("pm install-abandon $sessionId")
                    } catch (e: Exception) {
                    }
                    connection.disconnect()
                    return false
                }
            }

            // Raises the cap to 100 before committing.
            progressCap.element = 100
            if (!currentCoroutineContext().isActive || !connection.isConnected) {
                Log.e("AdbConnectionHelper", "installSplits: cancelled/disconnected before commit")
                try {
                    connection.shell("pm install-abandon $sessionId")
                } catch (e: Exception) {
                }
                connection.disconnect()
                return false
            }
            val commitCmd = "pm install-commit $sessionId"
            val commitOut = connection.shell(commitCmd)
            // 98 is posted whatever the commit returned, before the temporary files are removed.
            updateProgress(progressRef, lastUpdate, installCallback, 98)

            // Remove the pushed temp files; failures are ignored
            for (devicePath in remotePaths.values) {
                try {
                    // The temporary files are removed whether the commit succeeded or failed.
                    connection.shell("rm -f '$devicePath'")
                } catch (e: Exception) {
                }
            }

            // Success is judged only by these phrases in the commit output.
            val success = commitOut.contains("Success", ignoreCase = true) || commitOut.contains("Package installed", ignoreCase = true)

            connection.disconnect()

            // 100 is reported only on success. On failure the progress stays at the last value
            // accepted, at least 98.
            return if (success) {
                updateProgress(progressRef, lastUpdate, installCallback, 100)
                true
            } else {
                Log.e("AdbConnectionHelper", "Split APK installation failed on $host. Output: $commitOut")
                false
            }

        } catch (e: Exception) {
            Log.e("AdbConnectionHelper", "installSplits error: ${e.message}", e)
            // element is null if the exception came before the client was created, so the safe
            // call skips disconnecting.
            adbClientRef.element?.disconnect()
            return false
        }
    }

}
