/*
 * Pushes a local file to an Android device over an ADB sync stream and checks a typed IP address
 * before saving it as the device to connect to. One class holds both jobs. The constructor used
 * picks the mode, and invoke sends control to pushFileSync or connect. For a push, the code opens
 * the sync stream and finds a way to write and read through an OutputStream or InputStream, or
 * through write/read methods looked up by reflection. It then sends SEND, one DATA frame per chunk
 * and DONE, and reads the device's reply. Connect reports its progress through the caller's
 * callbacks and stores the address once the connection succeeds.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import dev.silent27.appinstaller.R
import io.github.muntashirakon.adb.AdbStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs as a suspend function of a CoroutineScope so callers can invoke it like a lambda; the
 * result is a Boolean after a push and Unit after connect.
 */
class PushFileTask : suspend (CoroutineScope) -> Any {

    /**
     * 0 means push and 1 means connect; target is the local file path in mode 0 and the IP address
     * in mode 1.
     */
    private val mode: Int
    private val target: String

    // ── Push mode fields ────────────────────────────────────────────────
    private val adbClient: AdbClient?
    private val remotePath: String?
    private val onProgress: PushProgressCallback?

    // ── Connection mode fields ──────────────────────────────────────────
    private val onConnecting: ((Boolean) -> Unit)?
    private val onConnectingText: ((String) -> Unit)?
    private val context: Context?
    private val onConnectedChange: ((Boolean) -> Unit)?
    private val onConnectedAddress: ((String) -> Unit)?
    private val onConnectionEvent: (() -> Unit)?

    // ═══════════════════════════════════════════════════════════════════
    // Mode 0: pushFileSync
    // ═══════════════════════════════════════════════════════════════════
    constructor(
        client: AdbClient,
        localPath: String,
        remotePath: String,
        onProgress: PushProgressCallback
    ) {
        // The connection fields are set to null here, and pushFileSync only reads the push fields,
        // so its !! checks hold only for objects built by this constructor.
        mode = 0
        target = localPath
        adbClient = client
        this.remotePath = remotePath
        this.onProgress = onProgress
        onConnecting = null
        onConnectingText = null
        context = null
        onConnectedChange = null
        onConnectedAddress = null
        onConnectionEvent = null
    }

    // ═══════════════════════════════════════════════════════════════════
    // Mode 1: connect
    // ═══════════════════════════════════════════════════════════════════
    constructor(
        onConnecting: (Boolean) -> Unit,
        onConnectingText: (String) -> Unit,
        context: Context,
        ipAddress: String,
        onConnectedChange: (Boolean) -> Unit,
        onConnectedAddress: (String) -> Unit,
        onConnectionEvent: () -> Unit
    ) {
        // The push fields are set to null here; connect unwraps only its own six callbacks and the
        // context.
        mode = 1
        target = ipAddress
        adbClient = null
        remotePath = null
        onProgress = null
        this.onConnecting = onConnecting
        this.onConnectingText = onConnectingText
        this.context = context
        this.onConnectedChange = onConnectedChange
        this.onConnectedAddress = onConnectedAddress
        this.onConnectionEvent = onConnectionEvent
    }

    /**
     * The scope argument is not used; any mode other than 0 runs connect.
     */
    override suspend fun invoke(scope: CoroutineScope): Any {
        return when (mode) {
            0 -> pushFileSync()
            else -> connect()
        }
    }

    // ── pushFileSync: mode 0 ────────────────────────────────────────────

    private suspend fun pushFileSync(): Boolean {
        // Declared outside the try so the outer catch can close a stream that was opened before a
        // later step threw.
        var openedSync: AdbStream? = null
        try {
            val client = adbClient!!
            val remote = remotePath!!
            // A null connection means no ADB session exists, so nothing is opened and the push
            // fails at once.
            val conn = client.connection
            if (conn == null) {
                Log.e("LibAdbClient", "pushFileSync: not connected")
                return false
            }
            val localFile = File(target)
            if (!localFile.exists()) {
                Log.e("LibAdbClient", "pushFileSync: file not found: $target")
                return false
            }

            // Ensure parent directory exists
            try {
                // For "/data/local/tmp/a.apk" this gives "/data/local/tmp"; for "/a.apk" it gives
                // an empty string, and no mkdir is run.
                val parentDir = remote.substringBeforeLast("/")
                if (!parentDir.isBlank()) {
                    // shell mkdir -p via adb
                    client.runShellCommand("mkdir -p ${shellQuote(parentDir)}")
                }
            } catch (e: Throwable) {
                // A failed mkdir is only logged, so the push goes on and any real problem shows up
                // in the final reply.
                Log.w("LibAdbClient", "pushFileSync: failed to create parent dir: ${e.message}")
            }

            // Open sync: stream
            val syncStream: AdbStream
            try {
                // Every frame below goes through this one stream; the ADB connection itself is
                // shared and stays open afterwards.
                syncStream = conn.open("sync:")
                openedSync = syncStream
            } catch (e: Throwable) {
                Log.e("LibAdbClient", "pushFileSync: failed to open sync: stream: ${e.message}", e)
                return false
            }

            // Try getOutputStream() via reflection; fallback to write()/read()
            val syncOut: OutputStream? = try {
                // If the method is missing or returns something that is not an OutputStream,
                // syncOut becomes null and the write/flush lookups below are tried.
                val m = syncStream.javaClass.getMethod("getOutputStream")
                m.invoke(syncStream) as? OutputStream
            } catch (_: Throwable) { null /* no getOutputStream, use write() */ }

            // The reflective write(byte[], int, int) is only looked up when no OutputStream was
            // found, so at most one write path is ever active.
            val writeToStream: Method? = if (syncOut == null) {
                try {
                    syncStream.javaClass.getMethod("write",
                        ByteArray::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } catch (_: Throwable) { null }
            } else null
            val flushOnStream: Method? = if (syncOut == null) {
                try {
                    syncStream.javaClass.getMethod("flush")
                } catch (_: Throwable) { null }
            } else null
            // With no way to write, no frame can be sent, so the push stops before any bytes go
            // out.
            if (syncOut == null && writeToStream == null) {
                Log.e("LibAdbClient", "pushFileSync: no way to write to stream (no OutputStream and no write method)")
                return false
            }

            // Try getInputStream() via reflection; fallback to read()
            val syncIn: InputStream? = try {
                // A null syncIn turns off every ACK read below and leaves only the reflective read
                // method for the final reply.
                val m = syncStream.javaClass.getMethod("getInputStream")
                m.invoke(syncStream) as? InputStream
            } catch (_: Throwable) { null }

            // Fallback read() method for sync reads
            val readFromStream: Method? = if (syncIn == null) {
                try {
                    // The three-argument read is preferred; the one-argument form is the fallback,
                    // and the final reply code checks parameterCount to tell which one it got.
                    syncStream.javaClass.getMethod("read", ByteArray::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } catch (_: Throwable) {
                    try {
                        syncStream.javaClass.getMethod("read", ByteArray::class.java)
                    } catch (_: Throwable) { null }
                }
            } else null

            // ── SEND command ──
            val remoteSpec = "$remote,511" // path,mode (511 = 0777)
            // Each request is a 4-byte ASCII id followed by a 4-byte little-endian length and the
            // payload; for "/sdcard/a.apk,511" the length field is 17.
            writeString(syncOut, writeToStream, syncStream, "SEND")            // Step 1: command string (no NUL)
            val specBytes = remoteSpec.toByteArray(Charsets.UTF_8)
            writeInt(syncOut, writeToStream, syncStream, specBytes.size)        // Step 2: spec length
            // Step 3: spec string
            if (syncOut != null) syncOut.write(specBytes, 0, specBytes.size)
            else if (writeToStream != null) writeToStream.invoke(syncStream, specBytes, 0, specBytes.size)

            // Flush so the request is sent to the device before we wait for ACK
            if (syncOut != null) {
                syncOut.flush()
            } else if (flushOnStream != null) {
                flushOnStream.invoke(syncStream)
            }

            // ACK for SEND (if we have a readable input stream)
            if (syncIn == null) {
                Log.w("LibAdbClient", "pushFileSync: no input stream available, skipping SEND ACK")
            } else
            try {
                // The loop polls available() and sleeps 10 ms between polls, so it gives up after
                // about 2000 ms instead of blocking on a device that never answers.
                val ack = ByteArray(4)
                var readTotal = 0
                val ackStart = System.currentTimeMillis()
                val ackTimeoutMs = 2000L
                while (readTotal < 4 && (System.currentTimeMillis() - ackStart) < ackTimeoutMs) {
                    if (syncIn.available() > 0) {
                        val n = syncIn.read(ack, readTotal, 4 - readTotal)
                        if (n <= 0) break
                        readTotal += n
                    } else {
                        // No data yet, short sleep then retry
                        Thread.sleep(10)
                    }
                }
                // A short or missing ACK is tolerated; only a full 4-byte reply that is not OKAY
                // aborts the push.
                if (readTotal != 4) {
                    if (readTotal > 0) Log.w("LibAdbClient", "pushFileSync: SEND ACK incomplete (read $readTotal/4 bytes)")
                    // Continue anyway
                } else {
                    val ackText = String(ack, Charsets.US_ASCII)
                    if (ackText != "OKAY") {
                        Log.e("LibAdbClient", "pushFileSync: SEND command ACK not OKAY: '$ackText'")
                        try { syncStream.close() } catch (_: Throwable) {}
                        return false
                    }
                }
            } catch (e: Exception) {
                Log.w("LibAdbClient", "pushFileSync: SEND ACK read failed: ${e.message}")
                // Continue anyway
            }

            // ── DATA chunks ──
            val fileSize = localFile.length()
            // Progress is reported as (bytes sent so far, total file size).
            val progressCb = onProgress!!
            FileInputStream(localFile).use { fis ->
                val maxChunk = 65536 // 64KB
                val buf = ByteArray(maxChunk)
                var transferred = 0L
                // The loop ends when read returns -1 at end of file; an empty file sends no DATA
                // frames and goes straight to DONE.
                while (true) {
                    val n = fis.read(buf)
                    if (n <= 0) break

                    // Each chunk is framed as DATA plus its length plus the bytes; if every read
                    // fills the buffer, a 150000-byte file is sent as 65536, 65536 and 18928.
                    writeString(syncOut, writeToStream, syncStream, "DATA")
                    writeInt(syncOut, writeToStream, syncStream, n)

                    if (syncOut != null) {
                        syncOut.write(buf, 0, n)
                    } else if (writeToStream != null) {
                        writeToStream.invoke(syncStream, buf, 0, n)
                    }

                    // Flush so the chunk is sent to the device immediately
                    if (syncOut != null) {
                        syncOut.flush()
                    } else if (flushOnStream != null) {
                        flushOnStream.invoke(syncStream)
                    }

                    transferred += n
                    // The callback runs after each flush, so for the example above it gets 65536,
                    // 131072 and then 150000 out of 150000.
                    progressCb.invoke(transferred, fileSize)

                    // Read an ACK per DATA chunk (best-effort)
                    if (syncIn != null) {
                        try {
                            val ack = ByteArray(4)
                            var drained = 0
                            // These reads have no timeout, unlike the SEND ACK loop; they stop
                            // only on 4 bytes, end of stream or an exception, and any exception is
                            // swallowed.
                            while (drained < 4) {
                                val r = syncIn.read(ack, drained, 4 - drained)
                                if (r <= 0) break
                                drained += r
                            }
                            if (drained == 4) {
                                val ackText = String(ack, Charsets.US_ASCII)
                                if (ackText != "OKAY") {
                                    Log.w("LibAdbClient", "pushFileSync: DATA chunk ACK not OKAY: $ackText")
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                }
            }

            // ── DONE packet ──
            writeString(syncOut, writeToStream, syncStream, "DONE")
            // The DONE length field carries the current time in whole seconds, cut down to a
            // 32-bit Int.
            writeInt(syncOut, writeToStream, syncStream, (System.currentTimeMillis() / 1000L).toInt())

            // Flush before reading the final response
            if (syncOut != null) {
                syncOut.flush()
            } else if (flushOnStream != null) {
                flushOnStream.invoke(syncStream)
            }

            // Read final response FAIL + length, or OKAY
            var ack = "READ_ERR"
            var respLen = -1
            var respMsg = ""
            if (syncIn != null) {
                val ackBytes = ByteArray(4)
                val lenBytes = ByteArray(4)
                var readOk = 0
                while (readOk < 4) {
                    val n = syncIn.read(ackBytes, readOk, 4 - readOk)
                    if (n <= 0) break
                    readOk += n
                }
                var lenRead = 0
                if (readOk == 4) {
                    while (lenRead < 4) {
                        val n = syncIn.read(lenBytes, lenRead, 4 - lenRead)
                        if (n <= 0) break
                        lenRead += n
                    }
                }
                if (readOk == 4) ack = String(ackBytes, Charsets.US_ASCII)
                if (lenRead == 4) {
                    // The length is read little-endian, to match the way writeInt frames outgoing
                    // values.
                    respLen = ByteBuffer.wrap(lenBytes).order(ByteOrder.LITTLE_ENDIAN).int
                }
                // The message is only read when the length is between 1 and 1023; any other value,
                // including -1 after a short read, leaves respMsg empty.
                if (respLen in 1..1023) {
                    try {
                        val msgBytes = ByteArray(respLen)
                        var done = 0
                        while (done < respLen) {
                            val n = syncIn.read(msgBytes, done, respLen - done)
                            if (n <= 0) break
                            done += n
                        }
                        if (done > 0) respMsg = String(msgBytes, 0, done, Charsets.UTF_8)
                    } catch (e: Exception) {
                        respMsg = "read_error: ${e.message}"
                    }
                }
            } else if (readFromStream != null) {
                try {
                    val ackBytes = ByteArray(4)
                    var n: Int
                    // A read method with three parameters can fill all 4 bytes in one call; the
                    // one-argument form may return fewer bytes, so one more call is made for the
                    // rest.
                    if (readFromStream.parameterCount == 3) {
                        n = readFromStream.invoke(syncStream, ackBytes, 0, 4) as? Int ?: 0
                    } else {
                        n = readFromStream.invoke(syncStream, ackBytes) as? Int ?: 0
                        if (n > 0 && n < 4) {
                            // Short read: fetch the remaining bytes of the response code
                            val rest = ByteArray(4 - n)
                            val more = readFromStream.invoke(syncStream, rest) as? Int ?: 0
                            if (more > 0) System.arraycopy(rest, 0, ackBytes, n, more)
                            n += more
                        }
                    }
                    // A code of fewer than 4 bytes leaves ack as READ_ERR.
                    if (n >= 4) ack = String(ackBytes, Charsets.US_ASCII)
                } catch (e: Exception) {
                    Log.w("LibAdbClient", "pushFileSync: failed to read via readMethod: ${e.message}")
                }
            }

            // Close the sync stream; the ADB connection stays open
            try { syncStream.close() } catch (_: Throwable) {}

            // Only OKAY counts as success; the stream has already been closed above on every path
            // that gets here.
            if (ack == "OKAY") {
                return true
            } else {
                // When there is no way to read the reply, success is judged by listing the remote
                // file after a 500 ms pause.
                if (syncIn == null && readFromStream == null) {
                    // No way to read the response: check that the file exists on the device
                    delay(500)
                    val quotedRemote = shellQuote(remote)
                    val output = client.runShellCommand("test -f $quotedRemote && ls -l $quotedRemote 2>&1")
                    // Any non-blank output without "No such file" counts as the file being
                    // present; test -f makes the output empty when the path is not a regular file.
                    if (!output.isBlank() && !output.contains("No such file")) {
                        return true
                    }
                    Log.w("LibAdbClient", "pushFileSync: file not found after push (remote=$remote)")
                    return false
                }
                // A reply that could be read but was not OKAY is logged with its length and
                // message, and the method falls through to return false.
                Log.w("LibAdbClient", "pushFileSync: failed code='$ack' msgLen=$respLen msg='$respMsg' (remote=$remote)")
            }
        } catch (e: Throwable) {
            // Any exception, including one thrown by a reflective invoke, ends up here; the stream
            // opened so far is closed and false is returned.
            Log.e("LibAdbClient", "pushFileSync error: ${e.message}", e)
            try { openedSync?.close() } catch (_: Throwable) {}
        }
        return false
    }

    // ── connect: mode 1 ─────────────────────────────────────────────────

    private suspend fun connect() {
        // These throw at once if this object was built with the push constructor.
        val setIsConnecting = onConnecting!!
        val setConnectingText = onConnectingText!!
        val ctx = context!!
        val setConnected = onConnectedChange!!
        val setConnectedAddress = onConnectedAddress!!
        val triggerConnectionEvent = onConnectionEvent!!
        setIsConnecting(true)
        setConnectingText(ctx.getString(R.string.checking_connection))

        // Validate IP
        val isValid = target.count { it == '.' } == 3 &&
                    target.split(".").all { octet ->
                        octet.toIntOrNull()?.let { it in 0..255 } == true
                    }
        // An invalid address is reported without any network attempt, and the connecting flag is
        // cleared so the UI leaves its busy state.
        if (!isValid) {
            setConnectingText(ctx.getString(R.string.invalid_ip_address))
            setConnected(false)
            setIsConnecting(false)
            return
        }

        // ConnectTask runs on the IO dispatcher; its result gives a success flag and an optional
        // message.
        val connectionData = withContext(Dispatchers.IO) { ConnectTask(target, ctx).invoke() }
        setIsConnecting(false)
        setConnected(connectionData.success)
        // On failure the shown address is cleared and the saved address is set to null; a null
        // message is shown as an empty string.
        if (!connectionData.success) {
            setConnectedAddress("")
            setConnectingText(ctx.getString(R.string.no_connection, connectionData.message ?: ""))
            // Clear the saved address
            PreferenceKeys.saveConnectedAddress(ctx, null)
            return
        } else {
            setConnectedAddress(target)
            setConnectingText(ctx.getString(R.string.connected_to, target))
            // On success the target is written through dataStore.edit with SaveAddressEdit and
            // also through PreferenceKeys, and only then is the connection event fired.
            ctx.dataStore.edit(SaveAddressEdit(null, target))
            // Save the connected address
            PreferenceKeys.saveConnectedAddress(ctx, target)
            triggerConnectionEvent()
        }
    }

    companion object {
        // Wraps a value in single quotes for the device shell
        private fun shellQuote(s: String): String = "'" + s.replace("'", "'\\''") + "'"

        // Writes a command string (no NUL) to the sync stream
        @JvmStatic
        fun writeString(
            syncOut: OutputStream?,
            writeToStream: Method?,
            syncStream: AdbStream,
            s: String
        ) {
            // The id is not NUL-terminated; a 4-character id such as DATA gives exactly 4 bytes.
            val bytes = s.toByteArray(Charsets.US_ASCII)
            if (syncOut != null) syncOut.write(bytes)
            else if (writeToStream != null) writeToStream.invoke(syncStream, bytes, 0, bytes.size)
        }

        // Writes a 32-bit little-endian int to the sync stream
        @JvmStatic
        fun writeInt(
            syncOut: OutputStream?,
            writeToStream: Method?,
            syncStream: AdbStream,
            value: Int
        ) {
            // The value 17 is written as the bytes 11 00 00 00, the order that the reply length
            // above is also read in.
            val buf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            buf.putInt(value)
            val bytes = buf.array()
            if (syncOut != null) syncOut.write(bytes)
            else if (writeToStream != null) writeToStream.invoke(syncStream, bytes, 0, bytes.size)
        }
    }
}
