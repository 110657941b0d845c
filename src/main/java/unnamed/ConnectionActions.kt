/*
 * Builds a no-argument action that either disconnects from a device or resets all connection
 * state, depending on which public constructor was used. Both constructors feed the same private
 * one, which stores their arguments in untyped slots along with a kind of 0 or 1. invoke reads
 * kind and casts the slots back to the types that constructor put there.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.MutableState

import dev.silent27.appinstaller.R
import dev.silent27.appinstaller.util.InstallCoordinator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The field names fit only the first constructor; the second stores its MutableState objects in
 * the same slots, so each cast in invoke holds only for the matching kind.
 */
class ConnectionActions private constructor(
    private val kind: Int,
    private val context: Context,
    private val setConnected: Any?,
    private val clearTarget: Any?,
    private val onMessage: Any?,
    private val deviceName: Any?,
    private val scope: Any?,
    private val onFinished: Any?
) : () -> Unit {

    constructor(
        setConnected: (Boolean) -> Unit,
        deviceName: String,
        clearTarget: (String) -> Unit,
        context: Context,
        onMessage: (String) -> Unit,
        scope: CoroutineScope,
        onFinished: () -> Unit
    ) : this(
        kind = 0,
        context = context,
        setConnected = setConnected,
        clearTarget = clearTarget,
        onMessage = onMessage,
        deviceName = deviceName,
        scope = scope,
        onFinished = onFinished
    )

    /**
     * Maps job, connected, flag, deviceName, error and message, in that order, onto the
     * setConnected, clearTarget, onMessage, deviceName, scope and onFinished slots.
     */
    constructor(
        context: Context,
        job: MutableState<Job?>,
        connected: MutableState<Boolean>,
        flag: MutableState<Boolean>,
        deviceName: MutableState<String>,
        error: MutableState<String?>,
        message: MutableState<String>
    ) : this(
        kind = 1,
        context = context,
        setConnected = job,
        clearTarget = connected,
        onMessage = flag,
        deviceName = deviceName,
        scope = error,
        onFinished = message
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val setConnectedFn: (Boolean) -> Unit = setConnected as (Boolean) -> Unit
                val clearTargetFn: (String) -> Unit = clearTarget as (String) -> Unit
                val onMessageFn: (String) -> Unit = onMessage as (String) -> Unit
                val name: String = deviceName as String
                val coroutineScope: CoroutineScope = scope as CoroutineScope
                val onFinish: () -> Unit = onFinished as () -> Unit
                
                setConnectedFn(false)
                clearTargetFn("")
                // An empty device name gives the plain disconnected message instead of one naming
                // the device.
                val message = if (name.isNotEmpty()) {
                    context.getString(R.string.disconnected_from, name)
                } else {
                    context.getString(R.string.disconnected)
                }
                onMessageFn(message)
                // launch returns at once, so onFinish runs without waiting for DisconnectTask to
                // finish.
                coroutineScope.launch(block = DisconnectTask(context))
                onFinish()
            }
            else -> {
                val jobState: MutableState<Job?> = setConnected as MutableState<Job?>
                val connState: MutableState<Boolean> = clearTarget as MutableState<Boolean>
                val flagState: MutableState<Boolean> = onMessage as MutableState<Boolean>
                val deviceNameState: MutableState<String> = deviceName as MutableState<String>
                val errorState: MutableState<String?> = scope as MutableState<String?>
                val msgState: MutableState<String> = onFinished as MutableState<String>
                
                // Cancels the running job and drops it before cancelling install sessions and
                // clearing the flags, name, error and message.
                jobState.value?.cancel()
                jobState.value = null
                InstallCoordinator.cancelAllSessions(context)
                connState.value = false
                flagState.value = false
                deviceNameState.value = ""
                errorState.value = null
                msgState.value = ""
            }
        }
    }
}
