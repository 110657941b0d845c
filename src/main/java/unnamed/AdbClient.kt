/*
 * Wraps one ADB connection to a TV host and offers suspending shell and push calls, moving
 * blocking work to the IO dispatcher. The connection and the connected flag are shared state:
 * connect sets them up, isConnected reads them, and disconnect clears them.
 */
package unnamed

import android.content.Context
import io.github.muntashirakon.adb.AdbConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.InputStream

/**
 * The ADB client for the TV at [host] (port 5555). Each member hands on to the code that does the
 * job: connect to ConnectAdbLambda, the shell calls to execShell, the streamed shell command to
 * ShellStreamLambda mode 0, the sync push to PushFileTask mode 0, the shell push to
 * CoroutineTask.pushFile.
 */
class AdbClient(val context: Context, val host: String) {
    var connection: AdbConnection? = null
    var connected = false

    /**
     * The flag and the live connection must both agree, so a connection that dropped on its own
     * reads false even while connected is still true.
     */
    val isConnected: Boolean get() = connected && connection?.isConnected == true

    suspend fun connect(): Boolean = withContext(Dispatchers.IO) { ConnectAdbLambda(this@AdbClient)(this) }

    /**
     * connected is cleared first and any failure from close is swallowed, so disconnect can run
     * again or on a client that never connected.
     */
    fun disconnect() {
        connected = false
        runCatching { connection?.close() }
        connection = null
    }

    fun close() = disconnect()

    suspend fun shell(cmd: String): String = withContext(Dispatchers.IO) { execShell(this@AdbClient, cmd) }

    suspend fun runShell(cmd: String): String = shell(cmd)

    suspend fun runShellCommand(cmd: String): String = shell(cmd)

    /** Runs [cmd] with [input] as its standard input; [onDone] is not called (the callers pass a no-op). */
    suspend fun runShellAndDownloadStream(cmd: String, input: InputStream, @Suppress("UNUSED_PARAMETER") onDone: (Any?, Any?) -> Unit) {
        // coroutineScope returns only after every coroutine the stream task starts inside it has
        // finished.
        coroutineScope { ShellStreamLambda(this@AdbClient, cmd, input, 0).invoke(this) }
    }

    suspend fun push(local: String, remote: String, onProgress: PushProgressCallback): Boolean =
        withContext(Dispatchers.IO) { PushFileTask(this@AdbClient, local, remote, onProgress).invoke(this) as Boolean }

    /** Shell push; [onProgress] gets the bytes sent so far. */
    suspend fun push(local: String, remote: String, onProgress: (Long) -> Unit): Boolean =
        CoroutineTask().pushFile(this, local, remote, object : ShellPushProgress {
            // The progress value arrives as Any and is cast to Long before onProgress is called.
            override fun invoke(p1: Any?, p2: Any?): Any? = onProgress(p1 as Long)
        })
}
