/*
 * Draws a 24 dp Wi-Fi icon with a 12 dp settings gear over its bottom-end corner, both tinted with
 * the theme's onPrimary color. Only the Wi-Fi icon carries the connection-settings description.
 * The gear has a null description, so accessibility services announce the pair as a single
 * element.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.silent27.appinstaller.R

@Composable
fun ConnectionSettingsIconContent() {
    // The Box fixes the overall size, and the Wi-Fi icon fills it through fillMaxSize.
    Box(
        modifier = Modifier.size(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.Wifi,
            contentDescription = stringResource(R.string.connection_settings),
            modifier = Modifier.fillMaxSize(),
            tint = MaterialTheme.colorScheme.onPrimary
        )

        // Small settings badge in the bottom-end corner of the Wi-Fi icon
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = null,
            modifier = Modifier
                .size(12.dp)
                .align(Alignment.BottomEnd),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
}
