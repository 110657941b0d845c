/*
 * Runs one install as a suspending block, either on this device or on a TV, with kind selecting
 * the path. Kind 0 hands the picked Uri to InstallCoordinator.installFromUri, which reports
 * through progress, completion and error listeners built from the shared states. Kind 1 sends it
 * to TvInstallCoordinator.installToTv, then reports cancellation or errors through the String
 * callback and resets the screen state.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import dev.silent27.appinstaller.R
import dev.silent27.appinstaller.util.InstallCoordinator
import dev.silent27.appinstaller.util.TvInstallCoordinator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Field names follow kind 1; the kind 0 constructor reuses them for other states, for example
 * progress holds the status text and busy the job.
 */
internal class InstallFlowLambda private constructor(
    private val kind: Int,
    private val context: Context,
    private val uri: MutableState<Uri?>,
    private val progress: MutableState<*>,
    private val busy: MutableState<*>,
    private val cancelled: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val status: MutableState<String>,
    private val extra: Any?,
    private val target: Any?
) : suspend (CoroutineScope) -> Unit {

    constructor(
        context: Context,
        uri: MutableState<Uri?>,
        statusText: MutableState<String>,
        scope: CoroutineScope,
        job: MutableState<Job?>,
        installing: MutableState<Boolean>,
        loading: MutableState<Boolean>,
        packageName: MutableState<String?>,
        fileName: MutableState<String>,
        success: MutableState<*>
    ) : this(0, context, uri, statusText, job, installing, loading, packageName, fileName, success, scope)

    constructor(
        context: Context,
        url: String,
        callback: (String) -> Unit,
        uri: MutableState<Uri?>,
        progress: MutableState<Float>,
        busy: MutableState<Float>,
        cancelled: MutableState<Boolean>,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        status: MutableState<String>
    ) : this(1, context, uri, progress, busy, cancelled, loading, message, status, url, callback)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // Requires a picked Uri: a null value throws NullPointerException from the !!
                // before anything is installed.
                val uri = this@InstallFlowLambda.uri.value!!
                InstallCoordinator.installFromUri(context, uri,
                    ProgressListener(progress, 7),
                    InstallListener(target as CoroutineScope, busy, cancelled, loading, progress, message, status, this@InstallFlowLambda.uri, extra as MutableState<*>),
                    InstallErrorListener(context, busy, cancelled, loading, progress))
            }
            else -> {
                // Kind 1 keeps the callback in target and the URL in extra.
                val callback = target as Function1<String, Unit>
                try {
                    val uri = this@InstallFlowLambda.uri.value!!
                    val url = extra as String
                    TvInstallCoordinator.installToTv(
                        context,
                        uri,
                        url,
                        MessageForwarder(callback, 3),
                        InstallCallback(progress, busy, 2),
                        tvInstallSuccessAction(context, cancelled, callback, url),
                        InstallCallback(context, callback)
                    )
                } catch (ex: CancellationException) {
                    // A CancellationException is reported as the normal cancellation message and
                    // is not rethrown.
                    callback(context.getString(R.string.installation_cancelled))
                } catch (ex: Exception) {
                    // An exception without a message falls back to the unknown-error text.
                    val msg = ex.message ?: context.getString(R.string.unknown_error)
                    val cancelledMsg = context.getString(R.string.installation_cancelled)
                    // A message matching the cancelled text, ignoring case, is passed on
                    // unchanged; any other, such as "timeout", is wrapped in the
                    // error_with_details format.
                    if (StringHelper.equalsIgnoreCase(msg, cancelledMsg, true) || msg == cancelledMsg) {
                        callback(cancelledMsg)
                    } else {
                        callback(context.getString(R.string.error_with_details, msg))
                    }
                } finally {
                    // Runs after success, cancellation or error alike, clearing loading, message,
                    // Uri and status so the next install starts empty.
                    loading.value = false
                    message.value = null
                    this@InstallFlowLambda.uri.value = null
                    status.value = ""
                    // After a successful install (cancelled holds the TV screen's success flag)
                    // busy keeps its value; otherwise it is zeroed here.
                    if (!cancelled.value) {
                        updateFloatState(0.0f, busy as MutableState<Float>)
                    }
                }
            }
        }
    }
}
