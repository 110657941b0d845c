/*
 * Provides the parts of an install screen: a card with the chosen file's name and a clear action,
 * a file-pick button, an install button, and a progress bar with a message. FileInfoCard is the
 * only part that holds state. It keeps a font size per file name and shrinks it in steps until the
 * name fits on one line in the space its layout gives. The PhoneInstallComponents object forwards
 * to the top-level composables under lower-case names and passes arguments by position, so
 * parameter order must stay in step on both sides.
 */
package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

/**
 * The description is shown under the name in small type. When onClick is null, neither the name
 * nor the description is drawn, and only the clear action remains.
 */
@Composable
fun FileInfoCard(
    fileName: String,
    description: String = "",
    onClear: () -> Unit,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // An empty name means no file is chosen, so the whole card is left out and none of the
    // remembered state below is created.
    if (fileName.isEmpty()) return

    // Remembered across recompositions; it measures text without drawing it, which the shrink loop
    // below relies on.
    val textMeasurer = rememberTextMeasurer()
    with(LocalDensity.current) {
        val textStyle = MaterialTheme.typography.bodyLarge
        // Font size is reset whenever another file is shown
        var fontSize by remember(fileName) {
            mutableStateOf(textStyle.fontSize)
        }
        var maxTextHeight by remember { mutableStateOf(0.dp) }

        // This color comes from the system dark setting directly, not from the color scheme, so a
        // darkTheme value passed to EasyApkToolTheme does not change it.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = if (isSystemInDarkTheme()) 
                    Color(0xFF424242) 
                else 
                    Color(0xFFE0E0E0)
            )
        ) {
            // The content takes three quarters of the card's width, which also limits the width
            // the name is measured against.
            Column(modifier = Modifier.fillMaxWidth(0.75f)) {
                if (onClick != null)
                {
                    Button(
                        onClick = onClick,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isSystemInDarkTheme()) 
                                Color(0xFF2A2A2A) 
                            else 
                                Color(0xFFE0E0E0),
                            contentColor = if (isSystemInDarkTheme()) 
                                Color.White 
                            else 
                                Color.Black
                        )
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.padding(16.dp)
                        ) {
                            // BoxWithConstraints exposes the real available size during
                            // composition, so the name can be measured before its Text is
                            // composed.
                            BoxWithConstraints {
                                val constraints = this.constraints
                                val boxMaxHeight = this.maxHeight
                                // Against zero-size constraints any font size would report
                                // overflow, so measuring waits until real constraints arrive.
                                if (!constraints.isZero){
                                    if (boxMaxHeight != maxTextHeight)
                                        maxTextHeight = boxMaxHeight
                                    // Shrink the font until the file name fits
                                    do {
                                        // maxLines = 1 makes a long name report width overflow
                                        // instead of wrapping onto a second line.
                                        val textLayoutResult =
                                            textMeasurer.measure(
                                                text = fileName,
                                                style = textStyle.copy(
                                                    fontSize = fontSize
                                                ),
                                                maxLines = 1,
                                                constraints = constraints
                                            )
                                        if (textLayoutResult.didOverflowWidth ||
                                            textLayoutResult.didOverflowHeight
                                        ) {
                                            // Each pass cuts the size by 10%. For example, 16sp
                                            // becomes 14.4sp, then 12.96sp, and so on until a
                                            // measurement fits. Because fontSize is state keyed to
                                            // fileName, the smaller size is kept across
                                            // recompositions for that name.
                                            fontSize *= 0.9f
                                        }
                                        else break
                                    } while (true)
                                }
                                // Both texts use the size the loop settled on, so the drawn name
                                // matches what was measured.
                                Column {
                                    Text(
                                        text = fileName,
                                        style = textStyle.copy(fontSize = fontSize),
                                    )
                                    Text(text = description, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
                // The clear action sits outside the onClick branch, so it shows whenever the card
                // itself shows.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    TextButton(onClick = onClear){
                        Text("Очистить")
                    }
                }
            }
        }
    }
}

@Composable
fun InstallPrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Its container color follows the system dark setting, not the theme's color scheme.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isSystemInDarkTheme()) 
                Color(0xFF424242) 
            else 
                Color(0xFF757575)
        )
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With a null contentDescription, accessibility services read only the label text.
            Icon(Icons.Default.PlayArrow, contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text("Установить APK")
        }
    }
}

@Composable
fun ProgressInfo(
    inProgress: Boolean,
    message: String,
    modifier: Modifier = Modifier
) {
    // Nothing is drawn while idle.
    if (!inProgress) return

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // No progress value is passed, so the bar is indeterminate: it animates without showing
        // how far along the work is.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary
        )
    }
}

@Composable
fun SelectFileButton(
    enabled: Boolean,
    showChangeFile: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Unlike the other buttons here, its container uses the theme's primary color, so it follows
    // EasyApkToolTheme. When enabled is false, ButtonDefaults' disabled colors apply.
    Button(
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary
        )
    ) {
        Text("Выбрать APK")
    }
}

/** The names the Phone screen (and DialogContent's restart lambda) call these composables by. */
object PhoneInstallComponents {
    @JvmStatic @Composable
    fun fileInfoCard(fileName: String, extensionLabel: String, onClear: () -> Unit, onClick: (() -> Unit)?, modifier: Modifier = Modifier) =
        FileInfoCard(fileName, extensionLabel, onClear, onClick, modifier)

    /**
     * shouldEnable maps to enabled and onSelectFile to onClick. No modifier is passed, so
     * SelectFileButton uses its default.
     */
    @Composable
    fun selectFileButton(shouldEnable: Boolean, showChangeFile: Boolean, onSelectFile: () -> Unit) = SelectFileButton(shouldEnable, showChangeFile, onSelectFile)

    @Composable
    fun installPrimaryButton(onClick: () -> Unit) = InstallPrimaryButton(onClick)

    /**
     * shouldShow becomes inProgress, so passing false draws nothing.
     */
    @Composable
    fun progressInfo(shouldShow: Boolean, progressMessage: String) = ProgressInfo(shouldShow, progressMessage)
}
