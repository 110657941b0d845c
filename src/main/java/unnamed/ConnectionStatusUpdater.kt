/*
 * Maps a device value onto three Compose states; null and empty both count as disconnected, and
 * the device state is only overwritten with a non-empty value or cleared to empty.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import dev.silent27.appinstaller.R

/**
 * Updates the connected device, the connection flag and the status text
 * from the latest connected device value.
 */
class ConnectionStatusUpdater(
    private val context: Context,
    private val connectedDeviceState: MutableState<String>,
    private val isConnectedState: MutableState<Boolean>,
    private val statusTextState: MutableState<String>
) {
    suspend operator fun invoke(newValue: String?) {
        if (!newValue.isNullOrEmpty()) {
            connectedDeviceState.value = newValue
            isConnectedState.value = true
            // Reads back the state set two lines above, so the formatted text shows newValue.
            statusTextState.value = context.getString(R.string.connected_to, connectedDeviceState.value)
        } else {
            isConnectedState.value = false
            connectedDeviceState.value = ""
            statusTextState.value = context.getString(R.string.disconnected)
        }
    }
}
