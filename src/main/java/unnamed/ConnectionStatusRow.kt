/*
 * Renders one centred status line, an icon followed by a label, inside a full-width column padded
 * by 16 dp. The text and icon come from two MutableState holders that are read while composing.
 * Any write to either holder makes this content recompose with the new status. The label has three
 * outcomes, chosen from the connection flag and whether the name is empty.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.silent27.appinstaller.R

/**
 * Card content showing the current connection status ("Connected"/"Disconnected" and optional device name).
 */
class ConnectionStatusRow(
    private val connectionState: MutableState<Boolean>,
    private val deviceName: MutableState<String>
) {
    /**
     * The lambda extends ColumnScope, so it can be passed wherever a column-scoped content slot is
     * expected.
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
                // A single fixed colour, not taken from the theme, is shared by the icon and the
                // text so they always match.
                val contentColor = Color.White
                // With a null contentDescription the icon carries no spoken label, and the status
                // text beside it carries the meaning.
                Icon(
                    imageVector = if (connectionState.value) Icons.Filled.CheckCircle else Icons.Filled.Close,
                    contentDescription = null,
                    tint = contentColor
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (connectionState.value) {
                        // For example, connected with name "Pixel" gives connected_to formatted
                        // with "Pixel". Connected with an empty name gives connected. Disconnected
                        // ignores the name.
                        if (deviceName.value.isNotEmpty()) {
                            stringResource(R.string.connected_to, deviceName.value)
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
        }
    }
}
