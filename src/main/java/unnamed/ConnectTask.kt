/*
 * Opens a fresh AdbClient on each call. Only a client that connects replaces the shared
 * connection, and the previous connection is closed first.
 */
package unnamed

import android.content.Context

/** Connects to the TV at [ip] over ADB (port 5555) and keeps the connection as the open one. */
class ConnectTask(private val ip: String, private val context: Context) {
    class Result(val success: Boolean, val message: String?)

    suspend operator fun invoke(): Result {
        val client = AdbClient(context, ip)
        /**
         * A failed client is still closed, and the message carries host:port for display.
         */
        if (!client.connect() || !client.isConnected) {
            client.disconnect()
            return Result(false, "$ip:5555")
        }
        /**
         * The old connection is closed only after the new one succeeds, so a failed attempt leaves
         * it open.
         */
        current?.disconnect()
        current = client
        return Result(true, null)
    }

    companion object {
        /** The open connection to the TV; DisconnectTask closes it. */
        @Volatile
        var current: AdbClient? = null
    }
}
