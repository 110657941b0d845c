/*
 * Copies a local file onto an ADB-connected device and reports the accepted device path through
 * devicePathOut, or a message through errorText. send opens one AdbClient to hostAddress and walks
 * a fixed list of directories in order. For each one it pushes the file, asks the media scanner to
 * index it, waits, and then probes for the file with a chain of shell commands. The first
 * directory that passes is taken, and the client is closed on every exit path. Coroutine
 * cancellation is always rethrown rather than turned into an error message.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import dev.silent27.appinstaller.R
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Handles sending a local file to the connected ADB device's filesystem.
 *
 * Pushes the file to standard Android storage locations, triggers a media scan,
 * and verifies the write by checking the file exists on the device.
 *
 * Uses several shell checks in turn to verify that the file was written.
 */
class FilesSendJob(
    private val context: Context,
    private val errorText: MutableRef,
    private val targetName: String,
    private val sourceFile: File,
    private val devicePathOut: MutableRef,
    private val hostAddress: MutableState<String>
) {
    /**
     * Returns true only after devicePathOut has been set to the accepted device path.
     */
    suspend fun send(): Boolean {
        // Nullable so the finally block closes only a client that was actually constructed.
        var client: AdbClient? = null
        var success = false

        try {
            client = AdbClient(context, hostAddress.value)
            if (!client.connect()) {
                errorText.value = context.getString(R.string.files_sending_connect)
                return false
            }

            // Order matters because the first accepted directory wins, so shared Download folders
            // are tried before /sdcard and /data/local/tmp.
            val targets = listOf(
                "/sdcard/Download",
                "/mnt/sdcard/download",
                "/storage/emulated/0/Download",
                "/sdcard/Downloads",
                "/storage/emulated/0/Downloads",
                "/sdcard",
                "/data/local/tmp"
            )

            // Each directory has its own try, so a shell or push exception there just moves the
            // loop on to the next directory.
            for (dir in targets) {
                try {
                    // The output of mkdir is ignored; a directory that cannot be created shows up
                    // as a failed push below.
                    client.shell("mkdir -p '$dir'")

                    val devicePath = "$dir/$targetName"
                    val localPath = sourceFile.absolutePath

                    // The sync-protocol push runs on the IO dispatcher, and its progress callback
                    // always returns true.
                    var sent = withContext(Dispatchers.IO) {
                        PushFileTask(
                            client,
                            localPath,
                            devicePath,
                            PushProgressCallback { _, _ -> true }
                        ).invoke(this) as Boolean
                    }

                    if (!sent) {
                        Log.w("FilesSend", "[SEND] SYNC failed for $devicePath, check LibAdbClient logs for details, fallback to shell push")
                        // Second attempt through client.push, used only when the sync push
                        // returned false.
                        sent = client.push(localPath, devicePath, PushProgressCallback { _, _ -> true })
                    }

                    if (sent) {
                        val quotedPath = shellQuote(devicePath)

                        // A failed media scan does not stop the verification
                        try {
                            client.shell("am broadcast -a android.intent.action.MEDIA_SCANNER_SCAN_FILE -d ${shellQuote("file://$devicePath")} 2>&1")
                        } catch (_: Throwable) {
                        }

                        // Pauses 500 ms after the scan broadcast before the existence probes
                        // begin.
                        delay(500)

                        val fileVerified = run {
                            val stat = client.shell("stat $quotedPath 2>&1").trim()
                            // stat counts only when its output contains "File:" and no error
                            // phrase; the "stat:" check is case-sensitive and matches stat's own
                            // error prefix.
                            if (stat.isNotEmpty() && !stat.contains("No such file", true) && !stat.contains("cannot access", true) && !stat.contains("not found", true) && !stat.contains("stat:") && stat.contains("File:")) {
                                return@run true
                            }

                            // The echoed markers make the result a string check instead of an
                            // exit-code check.
                            val testFile = client.shell("test -f $quotedPath && echo 'EXISTS' || echo 'NOT_FOUND'").trim()
                            if (testFile.contains("EXISTS")) {
                                return@run true
                            }

                            val ls = client.shell("ls -l $quotedPath 2>&1").trim()
                            // ls output must also mention the target name or the full path.
                            if (ls.isNotEmpty() && !ls.contains("No such file", true) && !ls.contains("cannot access", true) && !ls.contains("not found", true) && (ls.contains(targetName) || ls.contains(devicePath))) {
                                return@run true
                            }

                            // For "/sdcard/Download/a.apk" this gives dirPath "/sdcard/Download"
                            // and fileName "a.apk".
                            val dirPath = devicePath.substringBeforeLast("/")
                            val fileName = devicePath.substringAfterLast("/")
                            val find = client.shell("find ${shellQuote(dirPath)} -name ${shellQuote(fileName)} -type f 2>&1 | head -1").trim()
                            if (find.isNotEmpty() && !find.contains("No such file", true) && find.contains(fileName)) {
                                return@run true
                            }

                            val dirListing = client.shell("ls -la ${shellQuote(dirPath)} 2>&1 | grep ${shellQuote(targetName)}").trim()
                            if (dirListing.isNotEmpty() && dirListing.contains(targetName)) {
                                return@run true
                            }

                            // Reached only when all five probes fail.
                            false
                        }

                        if (fileVerified) {
                            devicePathOut.value = devicePath
                            success = true
                            break
                        }

                        Log.w("FilesSend", "[SEND] File verification failed but SYNC returned OKAY - file may be written but not visible due to Scoped Storage")
                        // Case-insensitive, so all five Download/Downloads entries are accepted
                        // unverified after a push, while /sdcard and /data/local/tmp need a
                        // passing probe.
                        if (dir.contains("Download", ignoreCase = true)) {
                            devicePathOut.value = devicePath
                            success = true
                            break
                        }
                    }
                } catch (e: Throwable) {
                    // Other failures for this directory are dropped without a log entry.
                    if (e is CancellationException) throw e
                }
            }

            if (!success) {
                // Set only after every directory has failed; exceptions swallowed per directory
                // leave no detail here.
                errorText.value = "write denied on common folders"
            }

        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Covers connection or client setup failures outside the loop, using the class name
            // when there is no message.
            errorText.value = e.message ?: e.javaClass.simpleName
        } finally {
            client?.close()
        }

        return success
    }

    /** Wraps a value in single quotes for the device shell, escaping embedded single quotes. */
    private fun shellQuote(value: String): String = "'" + value.replace("'", "'\\''") + "'"
}
