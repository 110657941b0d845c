/*
 * Starts installation as a function object: it sets the installing flag and starting message, then
 * launches a coroutine in the given scope running InstallFlowLambda, and keeps the returned Job in
 * jobState. The lambda receives most of the same states, so it reports progress and outcome
 * itself. A failure while launching clears the job and both flags. A cancellation also cancels all
 * install sessions through InstallCoordinator, while any other exception shows a toast with its
 * message.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import dev.silent27.appinstaller.R
import dev.silent27.appinstaller.util.InstallCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Launches the installation coroutine and updates the UI state (isInstalling, status message
 * and flags). Resets that state when launching is cancelled or fails.
 */
class InstallLauncher(
    private val context: Context,
    private val scope: CoroutineScope,
    private val isInstalling: MutableState<Boolean>,
    private val status: MutableState<String>,
    private val selectedUri: MutableState<Uri?>,
    private val jobState: MutableState<Job?>,
    private val isLoading: MutableState<Boolean>,
    private val installedPackageName: MutableState<String?>,
    private val fileName: MutableState<String>,
    private val isInstallSuccess: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        try {
            isInstalling.value = true
            status.value = context.getString(R.string.starting_installation)
            // launch returns at once, so errors thrown inside the install flow reach the coroutine
            // scope, not these catch blocks.
            jobState.value = scope.launch(
                block = InstallFlowLambda(
                    context,
                    selectedUri,
                    status,
                    scope,
                    jobState,
                    isInstalling,
                    isLoading,
                    installedPackageName,
                    fileName,
                    isInstallSuccess
                )
            )
        } catch (cancel: CancellationException) {
            // State is reset before sessions are cancelled, so the UI leaves installing even if
            // that call throws.
            jobState.value = null
            isInstalling.value = false
            isLoading.value = false
            InstallCoordinator.cancelAllSessions(context)
        } catch (e: Exception) {
            jobState.value = null
            isInstalling.value = false
            isLoading.value = false
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
