/*
 * Builds the main screen and its dialogs. MainScreen owns every piece of UI state, starts two
 * effects that fill host and the connection fields, and hands the states to the top bar, the
 * bottom bar and MainContent. Those raise the flags that bring up ConnectionSettingsDialog,
 * TvConnectionGuideDialog and AgreementsDialog. Each dialog builds its confirm button through
 * DialogButtonContent with only onDismiss. AgreementChoiceButton and CompactIconButton are small
 * clickable building blocks.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import dev.silent27.appinstaller.R

/**
 * A pill-shaped toggle whose colours all follow selected; onClick fires on any press inside the
 * rounded shape.
 */
@Composable
fun AgreementChoiceButton(
    text: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // Selected fills with primary; unselected stays transparent, so only the border shows.
    val containerColor = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent
    // Unselected buttons keep a primary border at half opacity over a transparent fill.
    val borderColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
    // Text colour contrasts with the fill: onPrimary on primary, primary on transparent.
    val contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
    val shape = RoundedCornerShape(24.dp)
    val border = BorderStroke(1.5.dp, borderColor)
    // The clip comes before clickable, so the ripple is bounded by the same 24dp corners as the
    // Surface.
    Surface(
        shape = shape,
        color = containerColor,
        border = border,
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .clickable(onClick = onClick)
    ) {
        AgreementChoiceLabel(text = text, color = contentColor)
    }
}

/**
 * Shows one agreement at a time; onTabChange lets the content switch type without closing.
 */
@Composable
fun AgreementsDialog(
    type: AgreementType,
    onTabChange: (AgreementType) -> Unit,
    onDismiss: () -> Unit
) {
    // Remembered without a key on type, so switching tabs keeps the same scroll position instead
    // of resetting it.
    val scrollState = rememberScrollState()
    // Any type other than USER shows the privacy title and body.
    val titleRes = if (type == AgreementType.USER) R.string.agreement_user_title else R.string.agreement_privacy_title
    val bodyRes = if (type == AgreementType.USER) R.string.agreement_user_body else R.string.agreement_privacy_body
    // DialogButtonContent returns a composable that is invoked on the spot with the current
    // composer; it is given onDismiss and no other callback.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DialogButtonContent(0, onDismiss)(currentComposer, 0)
        },
        title = {
            DialogTitle(titleRes = titleRes)
        },
        text = {
            AgreementsContent(
                selected = type,
                onSelect = onTabChange,
                textRes = bodyRes,
                scrollState = scrollState
            )()
        }
    )
}

/**
 * A 32dp clickable circle with centred content; MainTopBar uses it for the settings action.
 */
@Composable
fun CompactIconButton(
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Clip comes before clickable so the ripple stays inside the 32dp circle.
    val modifier = Modifier.size(32.dp).clip(CircleShape).clickable(onClick = onClick)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Holds no state of its own: every value arrives as a parameter and every change leaves through a
 * callback, so the caller decides what is kept.
 */
@Composable
fun ConnectionSettingsDialog(
    host: String,
    onHostChange: (String) -> Unit,
    connected: Boolean,
    onConnectedChange: (Boolean) -> Unit,
    address: String,
    onAddressChange: (String) -> Unit,
    onStatusChange: (String) -> Unit,
    connecting: Boolean,
    onConnectingChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val context = LocalContext.current
    // Coroutines launched through this scope are cancelled when the dialog leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The confirm slot only dismisses; onConfirm is passed to the content instead.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DialogButtonContent(1, onDismiss)(currentComposer, 0)
        },
        title = DialogComposables.connectionSettingsTitle,
        text = {
            ConnectionSettingsContent(
                host = host,
                onHostChange = onHostChange,
                onDismiss = onDismiss,
                onConfirm = onConfirm,
                connected = connected,
                context = context,
                onStatusChange = onStatusChange,
                onConnectedChange = onConnectedChange,
                onConnectingChange = onConnectingChange,
                coroutineScope = coroutineScope,
                onAddressChange = onAddressChange,
                connecting = connecting,
                address = address
            )
        }
    )
}

/**
 * Owns all UI state here; remember keeps it across recompositions but not across activity
 * recreation, since none of it is saveable.
 */
@Composable
fun MainScreen() {
    val context = LocalContext.current
    val navController = rememberNavController()
    // Collected as state, so the bottom bar recomposes after every navigation.
    val navBackStackEntry = navController.currentBackStackEntryAsState()
    // Null while the back stack has no current entry.
    val currentDestination = navBackStackEntry.value?.destination
    // showAgreements expands the agreements dropdown, while showAgreementDialog separately shows
    // the dialog, so the menu can close as the dialog opens.
    val showAgreements = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showGuide = remember { mutableStateOf(false) }
    val showConfirm = remember { mutableStateOf(false) }
    val showAgreementDialog = remember { mutableStateOf(false) }
    // Stays USER until a menu item sets the type.
    val agreementType = remember { mutableStateOf(AgreementType.USER) }
    // This default is shown until loadSettings, which is given this state, changes it.
    val host = remember { mutableStateOf("192.168.1.1") }
    val connected = remember { mutableStateOf(false) }
    // Resolved once from the context at first composition; later changes arrive only through this
    // state.
    val status = remember { mutableStateOf(context.getString(R.string.disconnected)) }
    // Starts empty; collectPreferences is given this state along with connected and status.
    val address = remember { mutableStateOf("") }
    // Neither effect is given connecting; only the settings dialog's callback changes it.
    val connecting = remember { mutableStateOf(false) }
    // Keyed on Unit, so both effects run once per entry into composition and never restart on
    // recomposition; separate effects keep preference collection from waiting on loadSettings.
    LaunchedEffect(Unit) { loadSettings(context, host) }
    LaunchedEffect(Unit) { collectPreferences(context, address, connected, status) }
    // The Scaffold fills the window, and its innerPadding goes to MainContent so the screens sit
    // between the bars.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { MainTopBar(showGuide, showAgreements, context, agreementType, showAgreementDialog, showSettings, showConfirm) },
        bottomBar = { MainBottomBar(currentDestination, navController) },
        content = { innerPadding ->
            MainContent(innerPadding, navController, connected, status, address, connecting, showSettings, showGuide, host, showConfirm, showAgreementDialog, agreementType)
        }
    )
}

/**
 * Title and text come from shared DialogComposables fields, so this wires up only the dismiss
 * path.
 */
@Composable
fun TvConnectionGuideDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DialogButtonContent(2, onDismiss)(currentComposer, 0)
        },
        title = DialogComposables.tvGuideTitle,
        text = DialogComposables.tvGuideText
    )
}
