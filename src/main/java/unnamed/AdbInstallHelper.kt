/*
 * Installs a single APK over ADB without an install session. The file is pushed to the device's
 * temp folder, installed with pm install -r, and then deleted. pmStreamInstall does the work for
 * one call, and fallbackInstall wraps it as an ordinary suspend function. runProgressTicker
 * advances progress refs shared with the caller while a step stalls.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/** Installs one APK on the device at a host without an install session: push, then `pm install -r`. */
class AdbInstallHelper(private val context: Context) {
    /** Suspending in the compiled shape (the continuation comes last, as InstallContinuation passes it); true on "Success". */
    fun pmStreamInstall(host: String?, apk: File?, onProgress: ((Int) -> Unit)?, continuation: Continuation<Boolean>): Any? = suspend {
        val client = AdbClient(context, host!!)
        try {
            // Single quotes in the name become underscores, so the path fits inside the quoted
            // shell argument: it's.apk goes to /data/local/tmp/it_s.apk.
            val remote = "/data/local/tmp/" + apk!!.name.replace("'", "_")
            // At least 1, so an empty file does not cause a division by zero in the progress math.
            val size = apk.length().coerceAtLeast(1)
            // The push covers progress 0 to 90, so 5 MB sent of a 10 MB file reports 45. The &&
            // chain stops at the first false: a failed connect skips the push, and a failed push
            // skips pm.
            client.connect() && client.push(apk.absolutePath, remote) { bytes -> onProgress?.invoke((bytes * 90 / size).toInt()) } && run {
                val out = client.shell("pm install -r '$remote' 2>&1")
                // The pushed file is removed whatever pm printed.
                client.shell("rm -f '$remote'")
                out.contains("Success").also { if (it) onProgress?.invoke(100) }
            }
        } finally {
            client.disconnect()
        }
    }.startCoroutineUninterceptedOrReturn(continuation)
}

/** Installs the APK at apkPath on the TV at host without a session (used when pm install-create gives no id). */
suspend fun fallbackInstall(apkPath: String, host: String, context: Context): Boolean =
    suspendCoroutineUninterceptedOrReturn { AdbInstallHelper(context).pmStreamInstall(host, File(apkPath), null, it) }

/**
 * Keeps the install progress moving while a step is stalled: every 700 ms without a change for
 * 1.5 s it adds 1, staying below cap. Ends at 100, or 2 minutes after the last real change.
 */
suspend fun runProgressTicker(lastUpdate: Ref.LongRef, progress: Ref.IntRef, cap: Ref.IntRef, callback: ((Int) -> Unit)?) {
    while (progress.element < 100 && System.currentTimeMillis() - lastUpdate.element < 120_000L) {
        delay(700L)
        // For example, progress 40 with cap 45 ticks to 41, 42, 43 and 44, then stops, because 45
        // is not below the cap.
        if (System.currentTimeMillis() - lastUpdate.element > 1500L && progress.element + 1 < cap.element) {
            val value = ++progress.element
            if (callback != null) Handler(Looper.getMainLooper()).post { callback(value) }
        }
    }
}
