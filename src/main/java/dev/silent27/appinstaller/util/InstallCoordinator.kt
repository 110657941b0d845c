/*
 * Runs installs from a content Uri: installFromUri copies the Uri to a cache file, checks its
 * format and hands it to FallbackInstaller, sending progress and errors to the caller's callbacks.
 * The object holds shared state across calls: the caller's context, a cancellation flag, pending
 * success and error callbacks with a package name, and session ids added by registerSession. When
 * the installer reports a non-empty package name, onSuccess waits until onInstallSuccess is
 * called. cancelAllSessions sets the flag, drops pending callbacks and abandons every registered
 * session through PackageInstaller.
 */
package dev.silent27.appinstaller.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import dev.silent27.appinstaller.R
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import unnamed.FallbackInstaller
import unnamed.ProgressListener
import unnamed.UriFileHelper
import java.util.concurrent.CancellationException

object InstallCoordinator {
    private const val TAG = "InstallCoordinator"
    /**
     * Set only while installFromUri runs, because its finally clears it; onInstallCancelled and
     * cancelAllSessions fall back to it when they get no context.
     */
    private var contextRef: Context? = null
    /**
     * Volatile, so a write from any thread is seen by the checks in installFromUri.
     */
    @Volatile
    private var cancelled = false

    val isCancelled: Boolean get() = cancelled
    private var pendingSuccessCallback: ((String?) -> Unit)? = null
    private var pendingErrorCallback: ((String) -> Unit)? = null
    private var pendingPackageName: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val activeSessions = mutableSetOf<Int>() // store sessionId

    fun resetCancellation() {
        cancelled = false
    }

    fun clearPendingCallback() {
        pendingSuccessCallback = null
        pendingErrorCallback = null
        pendingPackageName = null
    }

    suspend fun installFromUri(
        context: Context,
        uri: Uri,
        onStatusUpdate: (String) -> Unit = {},
        onSuccess: (String?) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        try {
            contextRef = context
            resetCancellation()
            // Dropping the earlier call's callbacks first means a late onInstallSuccess cannot
            // fire a previous caller's onSuccess.
            clearPendingCallback()
            pendingErrorCallback = onError

            val coroutineContext = currentCoroutineContext()
            if (!coroutineContext.isActive) return

            // Copy URI to cache file
            onStatusUpdate(context.getString(R.string.preparing_file))
            // The checks before and after the copy stop the install if the coroutine was cancelled
            // or cancelAllSessions set the flag during the copy.
            if (!coroutineContext.isActive || cancelled) return
            val cachedFile = UriFileHelper.copyUriToCacheFile(context, uri)
            if (!coroutineContext.isActive || cancelled) return
            // A missing or zero-length copy counts as failure; a Uri whose stream yields 0 bytes
            // ends here with onError.
            if (cachedFile == null || !cachedFile.exists() || cachedFile.length() <= 0) {
                onError(context.getString(R.string.failed_to_prepare_file))
                return
            }

            val fallbackInstaller = FallbackInstaller(context, 0)

            // At this point, we have a cached file whose name may include extension
            val fileName = cachedFile.name
            // The format is looked up from the cached file's name, not from the Uri.
            val detected = FallbackInstaller.getFileFormat(fileName)
            if (!coroutineContext.isActive) return
            // Only formats with ordinal 0 through 4 proceed; null or any other ordinal ends with
            // an error.
            if (detected == null || detected.ordinal !in 0..4) {
                onError(context.getString(R.string.unsupported_file_format_error))
                return
            }

            fallbackInstaller.startInstall(
                cachedFile,
                ProgressListener(onProgress@{ progress: String ->
                    if (!coroutineContext.isActive) return@onProgress
                    onStatusUpdate(progress)
                }, 0),
                { packageName ->
                    // With a known package name, success is reported later via onInstallSuccess
                    if (!packageName.isNullOrEmpty()) {
                        pendingSuccessCallback = onSuccess
                        pendingPackageName = packageName
                    } else {
                        // With no package name there is nothing to wait for, so onSuccess(null) is
                        // posted to the main thread at once, and any exception it throws is only
                        // logged.
                        mainHandler.post {
                            try {
                                onSuccess(null)
                            } catch (e: Exception) {
                                Log.e(TAG, "Error in onSuccess callback", e)
                            }
                        }
                    }
                },
                { error ->
                    onError(error)
                }
            )
        } catch (e: CancellationException) {
            // Coroutine cancellation abandons the registered sessions and is rethrown so the
            // calling scope still sees it.
            cancelAllSessions(context)
            throw e
        } catch (e: Exception) {
            val cancelledMessage = context.getString(R.string.installation_cancelled)
            // A failure counts as cancellation if its message equals the localized cancelled text
            // or if the flag was set; then sessions are abandoned and onError gets that text.
            if (e.message == cancelledMessage || cancelled) {
                cancelAllSessions(context)
                onError(cancelledMessage)
            } else {
                Log.e(TAG, "Phone install error", e)
                onError(e.message ?: context.getString(R.string.installation_error))
            }
        } finally {
            // Runs on the early returns too, so once installFromUri exits, onInstallCancelled uses
            // its hardcoded message and cancelAllSessions needs a passed context.
            contextRef = null
        }
    }

    fun registerSession(sessionId: Int) {
        activeSessions.add(sessionId)
    }

    fun unregisterSession(sessionId: Int) {
        activeSessions.remove(sessionId)
    }

    fun onInstallSuccess(packageName: String?) {
        val cb = pendingSuccessCallback
        // The stored name wins over the argument: with "a.b" pending, a call with "c.d" passes
        // "a.b". With no pending callback or an empty name, nothing is posted or cleared.
        val pkg = pendingPackageName ?: packageName
        if (cb != null && pkg != null && pkg.isNotEmpty()) {
            mainHandler.post {
                try {
                    cb(pkg)
                } catch (e: Exception) {
                    Log.e(TAG, "Error in pending success callback", e)
                }
            }
            pendingSuccessCallback = null
            pendingPackageName = null
        }
    }

    fun onInstallCancelled(message: String? = null) {
        val cb = pendingErrorCallback
        val msg = message ?: (contextRef?.getString(R.string.installation_cancelled) ?: "Установка отменена")
        if (cb != null) {
            mainHandler.post {
                try {
                    cb(msg)
                } catch (e: Exception) {
                    Log.e(TAG, "Error in pending error callback", e)
                }
            }
        }
        // Cleared even when no callback was pending, so a later onInstallSuccess does nothing.
        clearPendingCallback()
    }

    fun cancelAllSessions(context: Context?) {
        // The flag is set first, so installFromUri's checks stop further steps even when no
        // sessions are registered.
        cancelled = true
        clearPendingCallback()

        val ctx = context ?: contextRef
        // Without any context the ids are dropped without being abandoned.
        if (ctx == null || activeSessions.isEmpty()) {
            activeSessions.clear()
            return
        }

        try {
            val installer = ctx.packageManager.packageInstaller
            activeSessions.forEach { sid ->
                try {
                    installer.abandonSession(sid)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to cancel session $sid", e)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error cancelling sessions", e)
        } finally {
            // Empties the set even if getting packageInstaller throws.
            activeSessions.clear()
        }
    }
}
