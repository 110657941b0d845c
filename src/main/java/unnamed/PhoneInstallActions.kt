/*
 * Actions behind the Phone install screen. They write into the screen's MutableState holders that
 * the caller passes in, plus one file-level job state that every call shares. selectFile requests
 * storage permissions once and then opens a picker, and the picked file reaches selectedFileUri
 * and fileName through FilePickerCallback. startInstall and clearSelectedFile both receive that
 * shared job state, so clearing can cancel an install that was started. InstallListener and
 * InstallErrorListener are the success and error callbacks, and both reset the same install flags
 * through endInstall. dismissSuccess and openInstalled close the success dialog.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The Phone screen's running install, cancelled by clearSelectedFile. */
private val phoneInstallJob = mutableStateOf<Job?>(null)

/** Asks once for the storage permissions, then opens the document picker (GetContent if none). */
@OptIn(ExperimentalPermissionsApi::class)
fun selectFile(
    permissionsState: MultiplePermissionsState,
    context: Context,
    documentPickerLauncher: ActivityResultLauncher<Intent>,
    contentPickerLauncher: ActivityResultLauncher<String>,
    permissionsRequested: MutableState<Boolean>
) {
    // Only the first tap with permissions missing requests them and returns. permissionsRequested
    // then stays true, so later taps open the picker even if the user denied.
    if (!permissionsState.allPermissionsGranted && !permissionsRequested.value) {
        permissionsRequested.value = true
        permissionsState.launchMultiplePermissionRequest()
        return
    }
    try {
        documentPickerLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"))
    } catch (e: ActivityNotFoundException) {
        // Devices with no ACTION_OPEN_DOCUMENT handler fall back to GetContent, and that result
        // arrives through the other launcher.
        contentPickerLauncher.launch("*/*")
    }
}

fun onFilePicked(context: Context, uri: Uri?, selectedFileUri: MutableState<Uri?>, fileName: MutableState<String>) {
    // uri can be null after a cancelled pick and is passed on as is.
    FilePickerCallback(context, selectedFileUri, fileName, 0).invoke(uri)
}

/** The card's clear button: cancels a running install, abandons its sessions and drops the file. */
fun clearSelectedFile(
    context: Context,
    selectedFileUri: MutableState<Uri?>,
    fileName: MutableState<String>,
    appInfo: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    isInstalling: MutableState<Boolean>,
    installStatus: MutableState<String>
) {
    // ConnectionActions is built and invoked at once with the shared job. selectedFileUri is
    // cleared only after it returns.
    ConnectionActions(context, phoneInstallJob, isLoading, isInstalling, fileName, appInfo, installStatus)()
    selectedFileUri.value = null
}

/** A click on the file name: the file type details toast. */
fun showFileDetails(context: Context, fileName: MutableState<String>) {
    DonateOrInspectAction(context, fileName).invoke()
}

fun startInstall(
    context: Context,
    coroutineScope: CoroutineScope,
    isInstalling: MutableState<Boolean>,
    installStatus: MutableState<String>,
    selectedFileUri: MutableState<Uri?>,
    appInfo: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    installedPackageName: MutableState<String?>,
    isInstallSuccess: MutableState<Boolean>,
    fileName: MutableState<String>
) {
    // Receives the same phoneInstallJob state that clearSelectedFile passes to ConnectionActions.
    InstallLauncher(
        context, coroutineScope, isInstalling, installStatus, selectedFileUri, phoneInstallJob,
        isLoading, installedPackageName, fileName, isInstallSuccess
    )()
}

fun dismissSuccess(
    isInstallSuccess: MutableState<Boolean>,
    installedPackageName: MutableState<String?>,
    selectedFileUri: MutableState<Uri?>,
    fileName: MutableState<String>
) {
    // Resetting all four states removes the dialog. The empty fileName also hides the file card,
    // because PhoneInstallScreen shows the card only for a non-empty name.
    isInstallSuccess.value = false
    installedPackageName.value = null
    selectedFileUri.value = null
    fileName.value = ""
}

fun openInstalled(
    context: Context,
    installedPackageName: MutableState<String?>,
    isInstallSuccess: MutableState<Boolean>,
    selectedFileUri: MutableState<Uri?>,
    fileName: MutableState<String>
) {
    // With no package name nothing is launched, but the dialog is still dismissed.
    installedPackageName.value?.let { startInstalledApp(context, it) }
    dismissSuccess(isInstallSuccess, installedPackageName, selectedFileUri, fileName)
}

/** Starts the package's launcher activity, if it has one. */
fun startInstalledApp(context: Context, packageName: String) {
    // getLaunchIntentForPackage gives null for a package with no launcher activity, or one not
    // visible to this app, and then nothing starts.
    val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
    // NEW_TASK is needed because context may not be an Activity, and starting an activity from a
    // non-Activity context without this flag throws.
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * installFromUri's success callback for the Phone screen: ends the install state and, with a
 * package name, opens the success dialog; without one the selection is dropped.
 */
@Suppress("UNCHECKED_CAST")
class InstallListener(
    private val scope: CoroutineScope,
    private val job: MutableState<*>,
    private val installing: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val statusText: MutableState<*>,
    private val packageName: MutableState<String?>,
    private val fileName: MutableState<String>,
    private val uri: MutableState<Uri?>,
    private val success: MutableState<*>
) : (String?) -> Unit {
    override fun invoke(pkg: String?) {
        // The states are written inside a coroutine on scope, not on the caller's thread, so the
        // scope's dispatcher decides where the writes happen.
        scope.launch {
            endInstall(job, installing, loading, statusText)
            if (pkg != null) {
                packageName.value = pkg
                (success as MutableState<Boolean>).value = true
            } else {
                // With no package name, the selection is dropped instead of showing the dialog.
                uri.value = null
                fileName.value = ""
            }
        }
    }
}

/** Ends the Phone screen's install state: no job, not installing or loading, no status text. */
@Suppress("UNCHECKED_CAST")
private fun endInstall(job: MutableState<*>, installing: MutableState<Boolean>, loading: MutableState<Boolean>, statusText: MutableState<*>) {
    (job as MutableState<Job?>).value = null
    // Clearing both flags brings the install button back, because PhoneInstallScreen shows it only
    // when neither flag is set.
    installing.value = false
    loading.value = false
    (statusText as MutableState<String>).value = ""
}

/** installFromUri's error callback: the message as a long toast, and the install state ended. */
class InstallErrorListener(
    private val context: Context,
    private val job: MutableState<*>,
    private val installing: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val statusText: MutableState<*>
) : (String) -> Unit {
    override fun invoke(message: String) {
        // Posted to the main looper because a Toast needs a Looper thread, whichever thread
        // invokes this callback. The state is reset in the same post, after the toast is shown.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            endInstall(job, installing, loading, statusText)
        }
    }
}
