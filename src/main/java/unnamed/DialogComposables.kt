/*
 * Keeps composable lambdas in fields of one object, so every call site reuses the same instances
 * instead of making new ones. @JvmField turns each field into a static one that Java reads
 * directly. DialogTitle turns a string resource id into a text.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.silent27.appinstaller.R

/** The app's shared composable lambdas: the activity content and the dialogs' titles, texts and button labels. */
object DialogComposables {
    @JvmField
    val content: @Composable () -> Unit = { EasyApkToolTheme { MainScreen() } }

    @JvmField
    val connectionSettingsTitle: @Composable () -> Unit = { DialogTitle(R.string.connection_settings) }

    @JvmField
    val tvGuideTitle: @Composable () -> Unit = { DialogTitle(R.string.tv_guide_title) }

    @JvmField
    val tvGuideText: @Composable () -> Unit = { Text(stringResource(R.string.tv_guide_text)) }

    /**
     * The agreements and connection-settings close labels are separate instances with the same
     * text.
     */
    @JvmField
    val agreementsButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.close)) }

    @JvmField
    val connectionSettingsButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.close)) }

    @JvmField
    val tvConnectionGuideButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.understood)) }
}

@Composable
fun DialogTitle(titleRes: Int) {
    // titleRes must be a string resource id, or stringResource throws.
    Text(stringResource(titleRes))
}
