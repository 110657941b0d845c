/*
 * Shows the same icon-and-label status line as a state-driven row, but built from plain values
 * fixed at construction. Showing a new status therefore means creating a new instance. Below the
 * line, an optional block with a small spinner and a connecting caption appears when
 * deviceConnecting is true. The connecting flag and the connected flag are independent, so the two
 * parts combine freely.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.silent27.appinstaller.R

class InstallStatusRow(
    private val deviceName: String,
    private val deviceConnecting: Boolean,
    private val deviceConnected: Boolean
) {
    /**
     * Composable content on ColumnScope. Each recomposition reads the constructor values, which
     * never change within one instance.
     */
    val invoke: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val contentColor = Color.White
                // The check mark appears only when deviceConnected is true. The Close icon covers
                // every other case, including while connecting.
                Icon(
                    imageVector = if (deviceConnected) Icons.Filled.CheckCircle else Icons.Filled.Close,
                    contentDescription = null,
                    tint = contentColor
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (deviceConnected) {
                        // An empty deviceName falls back to the generic connected text. A
                        // non-empty name is passed as the format argument of connected_to.
                        if (deviceName.isNotEmpty()) {
                            stringResource(R.string.connected_to, deviceName)
                        } else {
                            stringResource(R.string.connected)
                        }
                    } else {
                        stringResource(R.string.disconnected)
                    },
                    color = contentColor,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // The connecting block does not depend on deviceConnected. For example, connecting
            // with connected false shows Close, the disconnected label, and then the spinner with
            // its caption.
            if (deviceConnecting) {
                Spacer(modifier = Modifier.height(8.dp))
                
                // The spinner and caption use the theme's primary colour, unlike the fixed white
                // of the status line above.
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = MaterialTheme.colorScheme.primary
                )
                
                Spacer(modifier = Modifier.height(4.dp))
                
                Text(
                    text = stringResource(R.string.connecting),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
