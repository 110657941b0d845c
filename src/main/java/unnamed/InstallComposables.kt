/*
 * Builds the pieces of the install-success dialog: the title and close label as shared lambdas, a
 * button that opens the installed app, the app's icon, and the message naming the app.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.silent27.appinstaller.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The success dialog's title and the label of its close button (DialogButtonContent's default variant). */
object InstallScreenComposables {
    val title: @Composable () -> Unit = { Text(stringResource(R.string.installation_success)) }

    private val closeLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.close)) }

    /**
     * The public field points to the same lambda instance as the private one.
     */
    @JvmField
    val installSuccessButtonContent: @Composable RowScope.() -> Unit = closeLabel
}

/** Starts the installed app, then closes the dialog. */
@Composable
fun OpenButton(coroutineScope: CoroutineScope, context: Context, packageName: String, onDismiss: () -> Unit) {
    TextButton(onClick = {
        coroutineScope.launch {
            startInstalledApp(context, packageName)
            onDismiss()
        }
    }) { Text(stringResource(R.string.open_app)) }
}

@Composable
fun AppIconContent(icon: Bitmap?, appName: String) {
    // Without a bitmap, the generic Android icon stands in. Both are 48 dp, so the layout does not
    // shift.
    if (icon != null) {
        Image(icon.asImageBitmap(), contentDescription = appName, modifier = Modifier.size(48.dp))
    } else {
        Icon(Icons.Default.Android, contentDescription = appName, modifier = Modifier.size(48.dp))
    }
}

@Composable
fun InstallDialogText(appName: String) {
    // appName fills the placeholder in the message resource.
    Text(stringResource(R.string.app_installed_message, appName))
}
