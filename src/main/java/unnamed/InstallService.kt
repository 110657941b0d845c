/*
 * Installs one package in two phases on the IO dispatcher. First the source is copied into a
 * temporary cache file; then that file is streamed into a new PackageInstaller session, which is
 * committed and awaited. copy drives both phases and reports progress after each chunk of up to 64
 * KiB, and commitAndAwait turns the system's status broadcast into a suspending result. The
 * temporary file is always deleted, and the session is abandoned on any failure.
 */
package unnamed

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Where the package to install comes from. */
sealed class InstallSource {
    class SharedFile(val uri: Uri) : InstallSource()
    /**
     * This File shadows java.io.File, so the code below names java.io.File in full.
     */
    class File(val path: String) : InstallSource()
    class HttpFile(val url: String) : InstallSource()
}

/** Bytes read so far and the sizes the progress UI shows. */
data class DownloadState(val totalBytes: Float, val downloadBytes: Float, val totalInstallBytes: Float)

/** How the install reports its status; ConnectAction asks for "subject verb" texts. */
enum class ActionStatusReportingType { SUBJECT_VERB }

/** Reads a package from a content Uri, a file or an http(s) URL and installs it through a PackageInstaller session. */
object InstallService {
    /**
     * progressCallback gets (bytes read, bytes known so far, declared size or null) while the source is read;
     * progressFlow gets (written fraction, size, size) while the session is written; indefiniteProgressFlow runs
     * before the commit. Returns the session's info; throws when the source cannot be read or the install fails.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun install(
        context: Context,
        source: InstallSource,
        forceTrustOrigin: Boolean,
        progressCallback: (current: Float, total: Float, estimatedTotal: Float?) -> Unit,
        progressFlow: (current: Float, total: Float, estimated: Float?) -> Unit,
        statusType: ActionStatusReportingType,
        indefiniteProgressFlow: () -> Unit,
    ): PackageInstaller.SessionInfo? = withContext(Dispatchers.IO) {
        // size is -1 when the length is unknown: the content provider gives no descriptor or no
        // length, or the server sends no Content-Length.
        val (input, size) = when (source) {
            is InstallSource.SharedFile -> (context.contentResolver.openInputStream(source.uri) ?: throw IOException("Cannot open ${source.uri}")) to
                (context.contentResolver.openAssetFileDescriptor(source.uri, "r")?.use { it.length } ?: -1L)
            is InstallSource.File -> FileInputStream(source.path) to java.io.File(source.path).length()
            is InstallSource.HttpFile -> {
                if (!forceTrustOrigin && !source.url.startsWith("https://")) throw IOException("Untrusted origin: ${source.url}")
                val connection = URL(source.url).openConnection() as HttpURLConnection
                // Reading responseCode sends the request, and any status other than 200 fails.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
                connection.inputStream to connection.contentLengthLong
            }
        }
        // The source is buffered to a file so its exact size is known for setSize and openWrite
        // even when the source gave none.
        val file = java.io.File.createTempFile("install_", ".apk", context.cacheDir)
        try {
            input.use { src ->
                file.outputStream().use { out ->
                    copy(src, out) { read -> progressCallback(read.toFloat(), maxOf(read, size).toFloat(), size.takeIf { it >= 0 }?.toFloat()) }
                }
            }
            val length = file.length().toFloat()
            val installer = context.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setSize(file.length())
            val id = installer.createSession(params)
            try {
                installer.openSession(id).use { session ->
                    session.openWrite("base.apk", 0, file.length()).use { out ->
                        file.inputStream().use { src -> copy(src, out) { written -> progressFlow(written / length, length, length) } }
                        // fsync makes the written bytes durable before the stream closes and the
                        // session is committed.
                        session.fsync(out)
                    }
                    // Read before the commit; this is the value install returns.
                    val info = installer.getSessionInfo(id)
                    indefiniteProgressFlow()
                    commitAndAwait(context, session, id)
                    info
                }
            } catch (e: Throwable) {
                // Any failure, cancellation included, abandons the session. runCatching keeps a
                // failing abandon from hiding the original error.
                runCatching { installer.abandonSession(id) }
                throw e
            }
        } finally {
            file.delete()
        }
    }

    private suspend fun copy(input: InputStream, output: OutputStream, onProgress: (Long) -> Unit) {
        val buffer = ByteArray(65536)
        var total = 0L
        while (true) {
            // The check runs before each read, so cancelling stops the copy within one chunk by
            // throwing CancellationException.
            kotlin.coroutines.coroutineContext.ensureActive()
            val n = input.read(buffer)
            // A blocking read returns -1 only at end of stream and otherwise at least one byte.
            if (n < 0) break
            output.write(buffer, 0, n)
            total += n
            onProgress(total)
        }
    }

    /** Commits the session and waits for its final status, starting the user's confirmation when the system asks. */
    private suspend fun commitAndAwait(context: Context, session: PackageInstaller.Session, id: Int) =
        suspendCancellableCoroutine { cont ->
            val action = "${context.packageName}.INSTALL_SESSION_$id"
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    // A missing status counts as a failure.
                    when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
                        PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                            @Suppress("DEPRECATION")
                            val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                            // The confirmation screen starts from a non-activity context, hence
                            // NEW_TASK. Returning early keeps the receiver registered for the
                            // final status.
                            context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            return
                        }
                        PackageInstaller.STATUS_SUCCESS -> cont.resume(Unit)
                        else -> cont.resumeWithException(
                            IOException(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: "status $status")
                        )
                    }
                    // Reached only after resuming, so the receiver is removed once the outcome is
                    // known.
                    context.unregisterReceiver(this)
                }
            }
            // The receiver is registered before the commit, so the status cannot arrive before
            // anything listens.
            ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
            // runCatching covers the case where onReceive has already unregistered the receiver.
            cont.invokeOnCancellation { runCatching { context.unregisterReceiver(receiver) } }
            // FLAG_MUTABLE lets the installer add the status extras, and setPackage keeps the
            // broadcast inside this app.
            val pending = PendingIntent.getBroadcast(
                context, id, Intent(action).setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            session.commit(pending.intentSender)
        }
}
