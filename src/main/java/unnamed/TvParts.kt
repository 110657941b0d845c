/*
 * Small pieces of the TV install screen, handed to its Compose UI: a dialog that sends the user's
 * choice to one of two activity-result launchers, the icon and label of the pick and install
 * buttons, a holder for the clear icon, and wrappers that pass status text and APK installs along.
 * PickFileAction only shows the dialog; the chosen file or folder comes back through whichever
 * launcher it fires.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import java.io.File
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Asks whether to pick one file or a whole folder, then opens the matching picker. */
class PickFileAction(
    private val folderLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
    private val context: Context,
    private val filesLauncher: ManagedActivityResultLauncher<String, Uri?>
) {
    fun showOptions() {
        AlertDialog.Builder(context)
            .setTitle("Что выбрать?")
            .setItems(arrayOf("Файл", "Папку")) { _, which ->
                if (which == 0) filesLauncher.launch("*/*") else folderLauncher.launch(null)
            }
            .show()
    }
}

@Composable
fun RowScope.PickFileButtonContent() {
    Icon(Icons.Default.FolderOpen, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Выбрать файл")
}

@Composable
fun RowScope.InstallButtonContent() {
    Icon(Icons.Default.PlayArrow, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Установить на телевизор")
}

/** The clear button's icon: the shared Close icon lambda. */
object ClearButtonIcon {
    /**
     * The current composer and 0 are passed straight to the shared lambda, so the icon is emitted
     * into whichever composition calls content.
     */
    val content: @Composable () -> Unit = { ClearIconComposable.INSTANCE.invoke(currentComposer, 0) }
}

/** Kept by the TV screen across recompositions; it carries no state of its own. */
class AdbProgressListener

/** Hands each TV install status text on to the screen's status callback. */
class MessageForwarder(private val callback: (String) -> Unit, kind: Int) : (String) -> Unit {
    /**
     * Every message goes to callback unchanged, whatever kind was given at construction.
     */
    override fun invoke(message: String) = callback(message)
}

/** Opens the system installer for the APK file at apkName, then reports. */
fun installApk(context: Context, apkName: String, onResult: () -> Unit) {
    // apkName is treated as a file path; if installApk throws, onResult is never reached, and
    // otherwise it runs on the same thread right after the call returns.
    XapkInstaller.INSTANCE.installApk(context, File(apkName))
    onResult()
}
