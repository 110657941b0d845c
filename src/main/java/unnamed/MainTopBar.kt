/*
 * Draws the primary-coloured top bar: the app name, then action buttons that only set flags the
 * caller owns, leaving the caller to show the matching dialog or menu. The agreements menu is a
 * dropdown anchored in a Box beside its button. Its items go through openAgreement, which picks
 * the type and swaps the open menu for the dialog.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import dev.silent27.appinstaller.R

/** Top bar: connection settings, TV guide, donation and the agreements menu, each raising its flag. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(
    showGuide: MutableState<Boolean>,
    showAgreements: MutableState<Boolean>,
    context: Context,
    agreementType: MutableState<AgreementType>,
    showAgreementDialog: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    showConfirm: MutableState<Boolean>
) {
    // In one click this sets the type, collapses the dropdown and opens the dialog, so the menu is
    // not left expanded behind the dialog.
    val openAgreement = { type: AgreementType ->
        agreementType.value = type
        showAgreements.value = false
        showAgreementDialog.value = true
    }
    // The title and action icons use onPrimary so they stand out against the primary container.
    TopAppBar(
        title = { Text(stringResource(R.string.app_name)) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primary,
            titleContentColor = MaterialTheme.colorScheme.onPrimary,
            actionIconContentColor = MaterialTheme.colorScheme.onPrimary
        ),
        actions = {
            CompactIconButton(onClick = { showSettings.value = true }) { ConnectionSettingsIconContent() }
            IconButton(onClick = { showGuide.value = true }) {
                // The content description reuses the title string of the dialog that this button
                // opens.
                Icon(Icons.Default.Info, context.getString(R.string.tv_guide_title))
            }
            IconButton(onClick = { showConfirm.value = true }) {
                Icon(Icons.Default.Favorite, context.getString(R.string.donate_title))
            }
            Box {
                // Sits in one Box with the menu, so the DropdownMenu anchors under this button.
                IconButton(onClick = { showAgreements.value = true }) {
                    Icon(Icons.Default.MoreVert, context.getString(R.string.agreements))
                }
                // expanded follows showAgreements; tapping outside clears it through
                // onDismissRequest.
                DropdownMenu(expanded = showAgreements.value, onDismissRequest = { showAgreements.value = false }) {
                    // Each item reuses its dialog's title as its label.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agreement_user_title)) },
                        onClick = { openAgreement(AgreementType.USER) }
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agreement_privacy_title)) },
                        onClick = { openAgreement(AgreementType.PRIVACY) }
                    )
                }
            }
        }
    )
}
