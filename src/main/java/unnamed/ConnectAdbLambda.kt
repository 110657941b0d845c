/*
 * Builds, for a given AdbClient, a suspending block that loads the stored ADB key and certificate
 * and connects to the client's host on port 5555. The block returns true only after connect()
 * returns without throwing. Missing credentials return false, and any Throwable also returns false
 * after connected and connection on the client are reset.
 */
package unnamed

import android.util.Log

import io.github.muntashirakon.adb.AdbConnection

import kotlinx.coroutines.CoroutineScope

val ConnectAdbLambda: (AdbClient) -> suspend CoroutineScope.() -> Boolean = { client ->
    {
        try {
            // load must run before privateKey and certificate are read, because they are read from
            // AdbCredentials right after.
            AdbCredentials.load(client.context)

            val key = AdbCredentials.privateKey
            val cert = AdbCredentials.certificate

            if (key == null || cert == null) {
                Log.e("LibAdbClient", "No private key or certificate available for ADB connection")
                false
            } else {
                client.connection = AdbConnection.Builder()
                    .setHost(client.host)
                    .setPort(5555)
                    .setPrivateKey(key)
                    .setCertificate(cert)
                    .build()
                client.connection?.connect()
                // connected is set only after connect() returns, so a failed handshake never
                // leaves it true.
                client.connected = true
                true
            }
        } catch (e: Throwable) {
            Log.e("LibAdbClient", "connect error: ${e.message}", e)
            client.connected = false
            client.connection = null
            false
        }
    }
}
