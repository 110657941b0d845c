/*
 * Factories that return no-argument lambdas for the install flow. Calling a factory does no work,
 * and the work runs only when the lambda is invoked. One lambda marks success and reports a
 * message naming the TV address, one clears the selected file and status state, and one launches
 * installApk.
 */
package unnamed

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import dev.silent27.appinstaller.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun tvInstallSuccessAction(
    context: Context, 
    installSuccess: MutableState<Boolean>, 
    onPackageInstalled: (String) -> Unit, 
    tvAddress: String, 
): () -> Unit = {
    installSuccess.value = true
    onPackageInstalled(context.getString(R.string.app_installed_on, tvAddress))
}

fun initInstallTask(
    autoDelete: MutableState<Boolean>,
    uri: MutableState<Uri?>,
    apkName: MutableState<Uri?>,
    adbInstallStatus: MutableState<String>,
): () -> Unit = {
    autoDelete.value = false
    uri.value = null
    apkName.value = null
    adbInstallStatus.value = ""
}

fun installTask(
    context: Context,
    apkName: String,
    coroutineScope: CoroutineScope,
    onResult: () -> Unit,
): () -> Unit = {
    coroutineScope.launch {
        // launch returns at once, so the returned lambda does not wait for the installation to
        // finish.
        installApk(context, apkName, onResult)
    }
}
