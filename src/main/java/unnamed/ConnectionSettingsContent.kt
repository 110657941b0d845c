/*
 * Composes the connection dialog's body from state its caller owns: the host field, a status line,
 * a progress bar while connecting, and the connect and disconnect buttons. The clicks pass the
 * callbacks and the scope to InstallAction or ConnectionActions, which do the work. They report
 * back through report, which updates both the local message and the caller through onStatusChange.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import dev.silent27.appinstaller.R
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the connection settings dialog: the TV's address, its connection state, connect and
 * disconnect. connected is whether the TV is connected, address the connected address, connecting
 * whether a connect runs; the status messages go to onStatusChange and show here too.
 */
@Composable
fun ConnectionSettingsContent(
    host: String,
    onHostChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    connected: Boolean,
    context: Context,
    onStatusChange: (String) -> Unit,
    onConnectedChange: (Boolean) -> Unit,
    onConnectingChange: (Boolean) -> Unit,
    coroutineScope: CoroutineScope,
    onAddressChange: (String) -> Unit,
    connecting: Boolean,
    address: String
) {
    // The message survives recomposition but not the dialog leaving composition. It is null until
    // a first report arrives, so the line falls back to the connection state.
    val message = remember { mutableStateOf<String?>(null) }
    // Every message goes to both places, so the text shown here always matches the caller's
    // status.
    val report: (String) -> Unit = { message.value = it; onStatusChange(it) }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = host,
            onValueChange = onHostChange,
            label = { Text(stringResource(R.string.tv_ip_address)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            modifier = Modifier.fillMaxWidth()
        )
        // Once a message has been set, it shows instead of the connected or disconnected text for
        // as long as this composable stays in composition.
        Text(message.value ?: if (connected) stringResource(R.string.connected_to, address) else stringResource(R.string.disconnected))
        if (connecting) LinearProgressIndicator(Modifier.fillMaxWidth())
        // The button is disabled while connecting, so it cannot start a second connect. onConfirm
        // runs as the Action handed to InstallAction.
        Button(
            onClick = {
                InstallAction(context, report, onConnectedChange, onConnectingChange, coroutineScope, host, onAddressChange, object : Action {
                    override fun invoke(): Any = onConfirm()
                }).invoke()
            },
            enabled = !connecting,
            modifier = Modifier.fillMaxWidth()
        ) { Text(stringResource(R.string.connect)) }
        // The dialog stays open after a disconnect: DisconnectTask runs in its scope.
        if (connected) {
            // The button exists only while connected. The trailing empty lambda is the last
            // argument to ConnectionActions.
            OutlinedButton(
                onClick = ConnectionActions(onConnectedChange, address, onAddressChange, context, report, coroutineScope) {},
                modifier = Modifier.fillMaxWidth()
            ) { Text(stringResource(R.string.disconnect)) }
        }
    }
}
