/*
 * Routes between the Phone and TV screens inside the Scaffold's padding and shows each dialog
 * while its flag is true. All state is owned by the caller and arrives as MutableState, so reading
 * .value here makes this composable recompose when a flag or field changes. The lambdas given to
 * children write straight back into that state. Every dialog closes by setting its own flag to
 * false.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import dev.silent27.appinstaller.R

/**
 * The Phone and TV screens and the dialogs MainScreen's flags open. address, connected and
 * connecting are the TV connection: its address, whether it is up, and whether a connect runs.
 */
@Composable
fun MainContent(
    innerPadding: PaddingValues,
    navController: NavHostController,
    connected: MutableState<Boolean>,
    status: MutableState<String>,
    address: MutableState<String>,
    connecting: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    showGuide: MutableState<Boolean>,
    host: MutableState<String>,
    showConfirm: MutableState<Boolean>,
    showAgreementDialog: MutableState<Boolean>,
    agreementType: MutableState<AgreementType>
) {
    val context = LocalContext.current
    // Navigation starts on Phone; the padding keeps the screens clear of the top and bottom bars.
    NavHost(navController, startDestination = BottomPhoneItem.PHONE.route, modifier = Modifier.padding(innerPadding)) {
        composable(BottomPhoneItem.PHONE.route) { PhoneInstallScreen() }
        composable(BottomTvItem.route) {
            // The TV screen gets plain values read now and reports status only through getStatus,
            // which writes the shared status state.
            TVInstallScreen(
                bridgeReady = connected.value,
                connectionStatus = status.value,
                connectedTarget = address.value,
                connecting = connecting.value,
                getStatus = { status.value = it }
            )
        }
    }
    if (showSettings.value) {
        // Dismiss and confirm both only clear the flag; host, address, connected, connecting and
        // status are written by their own callbacks as they change, not on confirm.
        ConnectionSettingsDialog(
            host = host.value,
            onHostChange = { host.value = it },
            connected = connected.value,
            onConnectedChange = { connected.value = it },
            address = address.value,
            onAddressChange = { address.value = it },
            onStatusChange = { status.value = it },
            connecting = connecting.value,
            onConnectingChange = { connecting.value = it },
            onDismiss = { showSettings.value = false },
            onConfirm = { showSettings.value = false }
        )
    }
    if (showGuide.value) TvConnectionGuideDialog { showGuide.value = false }
    if (showAgreementDialog.value) {
        // A tab change writes agreementType, so the dialog recomposes with the other text while
        // staying open.
        AgreementsDialog(agreementType.value, { agreementType.value = it }, { showAgreementDialog.value = false })
    }
    if (showConfirm.value) {
        AlertDialog(
            onDismissRequest = { showConfirm.value = false },
            confirmButton = {
                TextButton(onClick = { DonateOrInspectAction(showConfirm, context).invoke() }) {
                    Text(stringResource(R.string.donate_open))
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm.value = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { DialogTitle(R.string.donate_title) },
            text = { Text(stringResource(R.string.donate_text)) }
        )
    }
}
