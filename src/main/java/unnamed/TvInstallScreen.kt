/*
 * Builds the screen for picking a file and then installing it on, or sending it to, the connected
 * target. All UI state lives in remembered MutableStates. This function passes those state objects
 * to the picker callbacks, the file card and the install and send actions, so their writes
 * recompose the screen. A pick sets selectedUri and selectedFileName, which reveals the file card
 * and the Install and send buttons. Install launches InstallFlowLambda in the composition's scope.
 * bridgeReady both colors the status card and enables Install.
 */
package unnamed

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import dev.silent27.appinstaller.R
import kotlinx.coroutines.launch

/**
 * getStatus is handed to the install flow as its callback. connecting and connectedTarget feed the
 * status row, and connectedTarget is also the install flow's url.
 */
@Composable
fun TVInstallScreen(
    modifier: Modifier = Modifier,
    bridgeReady: Boolean,
    connectionStatus: String,
    connectedTarget: String,
    connecting: Boolean,
    getStatus: (String) -> Unit
) {
    val context = LocalContext.current
    // Holds one Uri, written by both the file and folder pickers, so the most recent pick replaces
    // any earlier one.
    val selectedUri = remember { mutableStateOf<Uri?>(null) }
    val selectedFileName = remember { mutableStateOf("") }
    // Set true by the Install click. While true it disables the pick button, hides Install and
    // send, and shows the progress bar. Nothing in this function sets it back to false; the
    // install flow receives it as loading.
    val isInstalling = remember { mutableStateOf(false) }
    // Reset to 0 by the effect below whenever success turns true; the card gets it as
    // thirdInstallState.
    val installProgress = remember { mutableStateOf(0f) }
    val connectionProgress = remember { mutableStateOf(0f) }
    // Cleared on every Install click before the launch, so an old success message is hidden while
    // the new install starts.
    val installationSuccess = remember { mutableStateOf(false) }
    // Null until something writes it. The card shares it as firstInstallState and the install flow
    // as message.
    val progressLog = remember { mutableStateOf<String?>(null) }
    // Only this flag disables the send button, so sending stays possible even while bridgeReady is
    // false.
    val isSending = remember { mutableStateOf(false) }
    val fileSent = remember { mutableStateOf(false) }
    val progressListener = remember { AdbProgressListener() }
    // Coroutines launched here are cancelled when this screen leaves composition, which also stops
    // a running install flow.
    val scope = rememberCoroutineScope()

    // Keyed on context so the callback is rebuilt if the context changes. Both launchers write the
    // same two states.
    val filesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = remember(context) {
            // The cast works only if FilePickerCallback is a (Uri?) -> Unit; otherwise it throws
            // when this block first runs. GetContent passes null when the user backs out.
            FilePickerCallback(
                context,
                selectedUri,
                selectedFileName, 0
            ) as (Uri?) -> Unit
        }
    )
    
    // OpenDocumentTree gives a folder tree uri, or null on cancel, and the same callback handles
    // it as it would a file.
    val folderLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocumentTree(),
        onResult = remember(context) {
            FilePickerCallback(
                context,
                selectedUri,
                selectedFileName, 0
            ) as (Uri?) -> Unit
        }
    )

    // The caller's modifier applies only to this outer Box; the inner layout uses fresh modifiers.
    Box(modifier = modifier.fillMaxSize()) {
        // Runs again whenever the success flag changes
        LaunchedEffect(installationSuccess.value) {
            // Only the change to true resets progress. A change back to false leaves the progress
            // value as it is.
            if (installationSuccess.value) {
                // The effect key is the flag, so two writes of true with no false between them
                // reset progress only once.
                installProgress.value = 0f
            }
        }

        // The column scrolls so the file card and buttons stay reachable when the content is
        // taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A full-width Box lets the icon center itself with align, independent of the column's
            // own alignment.
            Box(modifier = Modifier.fillMaxWidth()) {
                Icon(
                    imageVector = Icons.Default.Tv,
                    contentDescription = "Smart TV",
                    modifier = Modifier
                        .size(60.dp)
                        .align(Alignment.Center),
                    tint = if (isSystemInDarkTheme()) Color.White else MaterialTheme.colorScheme.primary
                )
            }
            
            Text(
                text = stringResource(R.string.tv_installation_title),
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            
            Text(
                text = stringResource(R.string.supported_formats),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            
            // Green when the bridge is ready and red otherwise. This reflects bridgeReady only,
            // not connectionStatus.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = if (bridgeReady) Color(0xFF4CAF50) else Color(0xFFF44336)
                )
            ) {
                // InstallStatusRow builds a composable lambda object, which is then invoked with
                // the card's ColumnScope as receiver. deviceConnected comes from bridgeReady, so a
                // live connection without a ready bridge shows as not connected.
                InstallStatusRow(
                    deviceName = connectedTarget,
                    deviceConnecting = connecting,
                    deviceConnected = bridgeReady
                ).invoke(this)
            }
            
            // An empty name hides the whole file card, even if selectedUri still holds a Uri.
            if (selectedFileName.value.isNotEmpty()) {
                // These remembered values live only while this branch is shown. Once the name
                // becomes empty they are dropped, and when a name appears again the size restarts
                // at the body font size and the width at 0.dp.
                val textMeasurer = rememberTextMeasurer()
                // Read during composition, so a density or theme change recomposes the card with
                // the new values.
                val density = LocalDensity.current
                val bodyLarge = MaterialTheme.typography.bodyLarge
                // baseFontSize seeds fittedFontSize and is also passed as the card's color
                // argument.
                val baseFontSize = bodyLarge.fontSize
                val fileNameText = selectedFileName.value
                // Font size for the file name, reset whenever the name changes
                val fittedFontSize = remember(fileNameText) { mutableStateOf(baseFontSize) }
                // Unlike fittedFontSize, this has no key, so it carries over when the name changes
                // while the card stays on screen.
                val textWidth = remember { mutableStateOf(0.dp) }

                // A neutral gray card, darker in the dark theme, so the name stands apart from the
                // green or red status card.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSystemInDarkTheme()) Color(0xFF424242) else Color(0xFFE0E0E0)
                    )
                ) {
                    // The card's parameter names differ from the local names. boxWidth is
                    // textWidth and agreementWidth is fittedFontSize. The numbered install states
                    // are, in order, progressLog, isInstalling, installProgress,
                    // connectionProgress, installationSuccess and selectedUri. Check this mapping
                    // when renaming or reordering.
                    TVInstallCardContent(
                        density = density,
                        context = context,
                        boxWidth = textWidth,
                        color = baseFontSize,
                        textMeasurer = textMeasurer,
                        style = bodyLarge,
                        agreementWidth = fittedFontSize,
                        titleState = selectedFileName,
                        firstInstallState = progressLog,
                        secondInstallState = isInstalling,
                        thirdInstallState = installProgress,
                        fourthInstallState = connectionProgress,
                        fifthInstallState = installationSuccess,
                        sixthInstallState = selectedUri
                    )
                }
            }
            
            // Disabled during an install so the selection cannot change under a running install.
            Button(
                onClick = {
                    PickFileAction(
                        folderLauncher = folderLauncher,
                        context = context,
                        filesLauncher = filesLauncher
                    ).showOptions()
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isInstalling.value,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                )
            ) {
                PickFileButtonContent()
            }
            
            // Hidden during an install, which prevents a second concurrent start. With no file
            // chosen the button never appears.
            if (selectedUri.value != null && !isInstalling.value) {
                // Visible but disabled while bridgeReady is false. The click writes both flags
                // before launching, so the flow starts with isInstalling true and success cleared.
                // launch does not wait, so onClick returns at once.
                Button(
                    onClick = {
                        isInstalling.value = true
                        installationSuccess.value = false
                        scope.launch(block = InstallFlowLambda(
                            callback = getStatus,
                            context = context,
                            url = connectedTarget,
                            loading = isInstalling,
                            cancelled = installationSuccess,
                            progress = installProgress,
                            busy = connectionProgress,
                            uri = selectedUri,
                            message = progressLog,
                            status = selectedFileName
                        ))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = bridgeReady,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isSystemInDarkTheme()) Color(0xFF424242) else Color(0xFF757575)
                    )
                ) {
                    InstallButtonContent()
                }
                // Sends the picked file to the TV's storage (InstallAction kind 0 checks the connection).
                OutlinedButton(
                    onClick = InstallAction(context, scope, mutableStateOf(bridgeReady), mutableStateOf(connectedTarget),
                        selectedUri, isSending, selectedFileName, fileSent) as () -> Unit,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSending.value
                ) {
                    // The onClick above wraps bridgeReady and connectedTarget in new states on
                    // each recomposition. The action therefore sees the values from the last
                    // recomposition, not later changes, and it is rebuilt each time too.
                    Text("Отправить на телевизор")
                }
            }
            
            // The in-progress state is checked first, so the success text never shows while
            // isInstalling is true, even if installationSuccess is still set.
            if (isInstalling.value) {
                // Indeterminate, because installProgress is not passed to this bar.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                Text(
                    text = "Установка в процессе...",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.fillMaxWidth()
                )
            } else if (installationSuccess.value) {
                // Stays shown until the next Install click clears installationSuccess and an
                // install starts.
                Text(
                    text = stringResource(R.string.installation_success),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
