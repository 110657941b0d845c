/*
 * Bundles three UI actions behind one Action. The kind value picks the branch in invoke, and the
 * six untyped slots are cast back to whatever the chosen constructor stored in them. Kind 0 checks
 * that a device is connected, then starts sendFileToDevice for the picked Uri. Kind 1 requires
 * Wi-Fi or Ethernet before launching a PushFileTask. Kind 2 cancels the install and resets the
 * screen state.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import dev.silent27.appinstaller.R
import dev.silent27.appinstaller.util.InstallCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A slot's meaning depends on kind: holder carries a CoroutineScope for kinds 0 and 1 but a
 * MutableState<String> for kind 2, so casts in invoke must match the constructor.
 */
internal class InstallAction private constructor(
    private val kind: Int,
    private val context: Context,
    private val holder: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?
) : Action {

    /**
     * Kind 1: holder takes the scope and the callbacks fill the slots in parameter order, so port
     * lands in fourth.
     */
    constructor(
        context: Context,
        onError: (String) -> Unit,
        onCancel: (Boolean) -> Unit,
        onProgress: (Boolean) -> Unit,
        scope: CoroutineScope,
        port: String,
        onInfo: (String) -> Unit,
        onDone: Action
    ) : this(1, context, scope, onError, onCancel, onProgress, port, onInfo, onDone)

    constructor(
        context: Context,
        first: MutableState<Job?>,
        second: MutableState<Boolean>,
        third: MutableState<Float>,
        fourth: MutableState<Float>,
        fifth: MutableState<Boolean>,
        sixth: MutableState<String?>,
        holder: MutableState<String>
    ) : this(2, context, holder, first, second, third, fourth, fifth, sixth)

    /**
     * Kind 0: first is the connection flag, second the string checked for blankness and passed on,
     * third the picked Uri and fourth the busy flag.
     */
    constructor(
        context: Context,
        holder: CoroutineScope,
        first: MutableState<Boolean>,
        second: MutableState<String>,
        third: MutableState<Uri?>,
        fourth: MutableState<Boolean>,
        fifth: MutableState<String>,
        sixth: MutableState<Boolean>
    ) : this(0, context, holder, first, second, third, fourth, fifth, sixth)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val scope = holder as CoroutineScope
                // A false connection flag, or a second value that StringHelper.isBlank reports
                // blank, shows the disconnected toast and sends nothing.
                if (!(first as MutableState<Boolean>).value || StringHelper.isBlank((second as MutableState<String>).value)) {
                    Toast.makeText(context, R.string.disconnected, Toast.LENGTH_LONG).show()
                } else {
                    val uri = (third as MutableState<Uri?>).value
                    // With no Uri picked nothing happens; the busy flag is raised only when a send
                    // is started, before the coroutine runs.
                    if (uri != null) {
                        (fourth as MutableState<Boolean>).value = true
                        scope.launch {
                            sendFileToDevice(context, uri, fourth as MutableState<Boolean>, fifth as MutableState<String>, second as MutableState<String>, sixth as MutableState<Boolean>)
                        }
                    }
                }
            }
            1 -> {
                val onError = first as (String) -> Unit
                val onCancel = second as (Boolean) -> Unit
                val onProgress = third as (Boolean) -> Unit
                val scope = holder as CoroutineScope
                val port = fourth as String
                val onInfo = fifth as (String) -> Unit
                val onDone = sixth as Action
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivity.activeNetwork
                val caps = if (network != null) connectivity.getNetworkCapabilities(network) else null
                // Only an existing active network with readable capabilities and a Wi-Fi or
                // Ethernet transport passes; mobile data or no network takes the error path.
                val onWifi = caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                // Before the toast, the error text is sent first, then onCancel and onProgress
                // each receive false.
                if (!onWifi) {
                    onError(context.getString(R.string.wifi_required_message))
                    onCancel(false)
                    onProgress(false)
                    Toast.makeText(context, context.getString(R.string.wifi_required_to_connect), Toast.LENGTH_LONG).show()
                } else {
                    // PushFileTask is built inside the coroutine and invoked with that coroutine's
                    // scope; onDone is wrapped so it runs only if the task calls it.
                    scope.launch(
                        block = { PushFileTask(
                            onProgress,
                            onError,
                            context,
                            port,
                            onCancel,
                            onInfo,
                            { onDone() }
                        )(this) }
                    )
                }
            }
            else -> {
                // The job is cancelled and cleared before installer sessions are cancelled and the
                // states below reset; a null job is skipped.
                val job = (first as MutableState<Job?>).value
                job?.cancel()
                (first as MutableState<Job?>).value = null
                InstallCoordinator.cancelAllSessions(context)
                (second as MutableState<Boolean>).value = false
                updateFloatState(0.0f, third as MutableState<Float>)
                (fourth as MutableState<Float>).value = 0.0f
                (fifth as MutableState<Boolean>).value = false
                (sixth as MutableState<String?>).value = null
                (holder as MutableState<String>).value = ""
            }
        }
        return Unit
    }
}
