/*
 * Starts an app install from a URL when a connection is reported, and mirrors its progress into
 * shared Compose states. Each call of invoke checks the connected flag first, resets the loading,
 * ready and progress states, and then launches one coroutine in the given scope. That coroutine
 * calls InstallService.install and feeds its progress callbacks into progress and downloadState.
 * On finish it sets the states back for success or for failure. Its Job is kept in the job state,
 * so the same states are changed from the caller's thread and from inside the coroutine.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInstaller
import androidx.compose.runtime.MutableState
import androidx.core.net.toUri
import dev.silent27.appinstaller.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ConnectAction(
    private val connected: Boolean,
    private val onStatus: (String) -> Unit,
    private val context: Context,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val ready: MutableState<Boolean>,
    private val progressStep: MutableState<Float>,
    private val progress: MutableState<Float?>,
    private val url: String,
    private val downloadState: MutableState<DownloadState?>,
    private val job: MutableState<Job?>,
    private val result: MutableState<PackageInstaller.SessionInfo?>
) : Action {
    override fun invoke() {
        // When not connected, only the disconnected status is reported: no state changes and no
        // coroutine starts.
        if (!connected) {
            onStatus(context.getString(R.string.disconnected))
            return
        }
        // Reset before launching so the UI shows loading with a determinate bar at zero, and
        // clears any earlier ready result.
        loading.value = true
        ready.value = false
        progressStep.value = 0.01f
        progress.value = 0f
        // Stores the launched Job in the shared job state, so whoever holds that state can reach
        // the running install.
        job.value = scope.launch {
            try {
                result.value = InstallService.install(
                    context = context,
                    source = when {
                        url.startsWith("content://") -> InstallSource.SharedFile(url.toUri())
                        url.startsWith("file://") -> InstallSource.File(url.toUri().path.orEmpty())
                        else -> InstallSource.HttpFile(url)
                    },
                    forceTrustOrigin = !url.startsWith("https"),
                    progressCallback = { current, total, estimatedTotal ->
                        downloadState.value = DownloadState(
                            totalBytes = estimatedTotal ?: total,
                            downloadBytes = current,
                            totalInstallBytes = total
                        )
                        progress.value = if (estimatedTotal == null) null else ((current / total) + 0.1f) / 1.1f
                    },
                    progressFlow = { current, total, estimated ->
                        downloadState.value = DownloadState(
                            totalBytes = estimated ?: total,
                            downloadBytes = current,
                            totalInstallBytes = total
                        )
                        progress.value = if (estimated == null) null else ((current) + 0.1f) / 1.1f
                    },
                    statusType = ActionStatusReportingType.SUBJECT_VERB,
                    indefiniteProgressFlow = {
                        downloadState.value = null
                        progress.value = null
                    }
                )
                // Success path: ready turns true and the progress values go back to zero.
                loading.value = false
                ready.value = true
                progressStep.value = 0f
                progress.value = 0f
            } catch (e: Exception) {
                loading.value = false
                progressStep.value = 0f
                progress.value = null
                // After the reset, cancellation is rethrown so the coroutine ends as cancelled
                // without an error status, and ready stays false.
                if (e is CancellationException) throw e
                onStatus("Error: ${e.message}")
            }
        }
    }
}
