/*
 * Checks whether a TV answers on port 5555 by writing a raw host:version request to a plain socket
 * and looking for any reply. It also keeps a helper that pins a Compose progress state to done.
 */
package unnamed

import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.net.Socket

/**
 * Returns false when the APK path does not exist, the socket fails or times out, or nothing
 * arrived within 500 ms; apkPath is only checked for existence.
 */
suspend fun connectAdb(
    apkPath: String,
    client: AdbClient
): Boolean {
    return try {
        val file = File(apkPath)
        if (!file.exists()) {
            Log.e("SimpleAdbSocket", "APK file not found: $apkPath")
            return false
        }

        // Reads block for at most 10000 ms, then throw. The catch below turns that into false.
        val socket = Socket(client.host, 5555).apply {
            soTimeout = 10000
        }

        socket.use {
            val outputStream = it.getOutputStream()
            val inputStream = it.getInputStream()

            val version = "host:version\n"

            outputStream.write(version.toByteArray())
            outputStream.flush()

            // available() counts only bytes already received, so waiting 500 ms gives the reply
            // time to arrive before it is checked.
            Thread.sleep(500)

            val available = inputStream.available()
            if (available > 0) {
                // Reads at most 1024 bytes, even if more are waiting.
                val response = ByteArray(minOf(available, 1024))
                // Only one read is made, and any bytes left unread are dropped when the socket
                // closes.
                inputStream.read(response)
                Log.d("SimpleAdbSocket", "Version response: " + StringHelper.truncate( 100, String(response)))
            }
            // The connection works when the host answered the version request.
            available > 0
        }
    } catch (e: Exception) {
        Log.w("SimpleAdbSocket", "Connection to ${client.host} failed: ${e.message}", e)
        false
    }
}
/**
 * Pins progress at 1f once installed reads true. Otherwise progress is left unchanged.
 */
private fun pollProgress(
    installed: MutableState<Boolean>,
    progress: MutableState<Float>
) {
    if (readBooleanState(installed)) {
        updateFloatState(1f, progress)
    }
}
