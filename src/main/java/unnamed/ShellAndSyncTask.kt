/*
 * Holds two suspend helpers. One marks navigator entries complete when they are neither active nor
 * kept in the given list; the other runs a shell command through an AdbClient connection and
 * returns its trimmed output.
 */
package unnamed

import android.util.Log

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import java.io.InputStream

suspend fun syncNavigatorEntries(
    entries: State<Set<NavEntryState>>,
    navigator: EntryNavigator,
    list: SnapshotStateList<NavEntryState>
) {
    entries.value.forEach { entry ->
        if (!navigator.state().activeEntries.value.contains(entry)) {
            // An entry is marked complete only if it is missing from both the navigator's active
            // entries and list.
            if (!list.contains(entry)) {
                navigator.state().markComplete(entry)
            }
        }
    }
}

suspend fun execShell(client: AdbClient, command: String): String {
    return try {
        val connection = client.connection
        // No connection, a missing input stream or any thrown error all yield an empty string, the
        // same value returned for empty output.
        if (connection == null) {
            Log.e("LibAdbClient", "execShell: not connected")
            return ""
        }
        val stream = connection.open("shell:$command")
        // The input stream is looked up reflectively; any failure leaves it null.
        val input = runCatching {
            val getInputStream = stream.javaClass.getMethod("getInputStream")
            getInputStream.invoke(stream) as? InputStream
        }.getOrNull()

        val output = StringBuilder()
        val buffer = ByteArray(8192)
        input?.use { stream ->
            var read: Int
            // Reads 8 KB chunks until read returns 0 or -1 at end of stream.
            while (stream.read(buffer).also { read = it } > 0) {
                output.append(String(buffer, 0, read))
            }
        }
        output.toString().trim()
    } catch (e: Throwable) {
        Log.e("LibAdbClient", "execShell error: ${e.message}", e)
        ""
    }
}
