package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException

class CoroutineTask {
    /**
     * Every 700 ms, when no update arrived for more than 1.5 s, raises totalBytes by one
     * (at most up to the total size) so UI progress keeps moving.
     */
    suspend fun CoroutineScope.pollProgress(
        transferState: TimeHolder,
        totalBytesState: Counter,
        totalSizeState: Counter,
        progressCallback: ProgressListener?
    ) {
        // start after short delay
        while (isActive) {
            // Runs until the scope is cancelled; the first check comes 700 ms after the start.
            delay(700L)
            // Only a gap of more than 1.5 s since transferState.timestamp counts as stalled.
            val sinceUpdate = System.currentTimeMillis() - transferState.timestamp
            if (sinceUpdate > 1500L && totalBytesState.value < totalSizeState.value) {
                // increase progress by small step
                val nextBytes = (totalBytesState.value + 1).coerceAtMost(totalSizeState.value)
                // Example: 40 of 100 bytes and no update for 1.6 s gives 41; at 100 of 100 nothing
                // changes.
                totalBytesState.value = nextBytes
                progressCallback?.let {
                    // Posted to the main looper, so onProgress runs on the main thread after the
                    // value is stored.
                    Handler(Looper.getMainLooper()).post {
                        it.onProgress(nextBytes)
                    }
                }
            }
        }
    }

    /**
     * Same as [pollProgress], with a callback that is always present.
     */
    suspend fun CoroutineScope.pollProgressWithCallback(
        transferState: TimeHolder,
        totalBytesState: Counter,
        totalSizeState: Counter,
        progressCallback: MessageCallback
    ) {
        while (isActive) {
            delay(700L)
            val sinceUpdate = System.currentTimeMillis() - transferState.timestamp
            if (sinceUpdate > 1500L && totalBytesState.value < totalSizeState.value) {
                val nextBytes = (totalBytesState.value + 1).coerceAtMost(totalSizeState.value)
                totalBytesState.value = nextBytes
                // Same rules as pollProgress, but the callback is always posted.
                Handler(Looper.getMainLooper()).post {
                    progressCallback.onProgress(nextBytes)
                }
            }
        }
    }

    suspend fun pushFile(
        client: AdbClient,
        localPath: String,
        remotePath: String,
        progressCallback: ShellPushProgress?
    ): Boolean {
        return try {
            // Returns false without running any shell command when there is no connection or the
            // local file is missing.
            if (client.connection == null) {
                Log.e("LibAdbClient", "pushFile: not connected")
                return false
            }

            val localFile = File(localPath)
            if (!localFile.exists()) {
                Log.e("LibAdbClient", "pushFile: file not found: $localPath")
                return false
            }

            val fileSize = localFile.length()

            // prepare remote dir
            val remoteDir = remotePath.substringBeforeLast("/").ensureSuffix("/")
            // rm -f removes any file already at remotePath before cat writes the new content.
            val createCmd = "mkdir -p ${shellQuote(remoteDir)} && rm -f ${shellQuote(remotePath)}"
            client.runShell(createCmd)

            // open remote file for writing using `cat`
            val catCmd = "cat > ${shellQuote(remotePath)}"

            // use ProgressInputStream to track bytes and call progressCallback
            FileInputStream(localFile).use { rawInput ->
                val transferState = TimeHolder(0)
                val inputStream = ProgressInputStream(rawInput, transferState, progressCallback, fileSize)

                // stream data to remote using ADB shell streaming on IO dispatcher
                withContext(Dispatchers.IO) {
                    // The blocking stream copy runs on the IO dispatcher; the lambda passed
                    // ignores both its arguments.
                    client.runShellAndDownloadStream(catCmd, inputStream, { _, _ -> })
                }
            }

            true
        } catch (e: Throwable) {
            // Any throwable here is logged and turned into a false result.
            Log.e("LibAdbClient", "pushFile error: ${e.message}", e)
            e.printStackTrace()
            false
        }
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' so the shell sees one literal
     * word: ab'c becomes 'ab'\''c'.
     */
    private fun shellQuote(value: String): String =
        "'" + value.replace("'", "'\\''") + "'"

    suspend fun observeProgress(
        navigator: ComposableNavigator,
        progressState: MutableFloatState,
        backStack: State<List<NavEntryState>>,
        isInstallingState: MutableState<Boolean>,
        flow: Flow<*>
    ) {
        progressState.floatValue = 0f
        // backStack needs at least two entries: last() fails on an empty list, and size - 2 fails
        // on a single entry.
        val current = backStack.value.last()
        navigator.resumeEntry(current)
        val previous = backStack.value[backStack.value.size - 2]
        navigator.resumeEntry(previous)
        // installing is cleared when the flow completes or is cancelled
        try {
            // On normal completion the flag clears and the back stack is popped to current; on
            // cancellation only the flag clears.
            flow.collect(ProgressCollector(isInstallingState, progressState))
            isInstallingState.value = false
            navigator.popBackStack(current, false)
        } catch (e: CancellationException) {
            isInstallingState.value = false
        }
    }
}
