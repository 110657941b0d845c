/*
 * Lays out one padded row inside a column. On the left, a weighted box shows a single-line title
 * whose font size is refitted to the box's width. On the right, an icon button runs an install
 * action. The box reports its measured width into boxWidth. A change in that width or in the title
 * restarts the effect that writes a new size into agreementWidth, and the Text reads that size.
 * The click handler is built once per context from the install states passed in.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect

@Composable
fun ColumnScope.TVInstallCardContent(
    density: Density,
    context: Context,
    boxWidth: MutableState<Dp>,
    color: TextUnit,
    textMeasurer: TextMeasurer,
    style: TextStyle,
    agreementWidth: MutableState<TextUnit>,
    titleState: MutableState<String>,
    firstInstallState: MutableState<String?>,
    secondInstallState: MutableState<Boolean>,
    thirdInstallState: MutableState<Float>,
    fourthInstallState: MutableState<Float>,
    fifthInstallState: MutableState<Boolean>,
    sixthInstallState: MutableState<Uri?>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives the box whatever width the icon button leaves. The row measures the
        // button first, so the width the title is fitted to already excludes the icon.
        Box(
            modifier = Modifier.weight(1f).onSizeChanged { size ->
            with(density) {
                // onSizeChanged reports pixels and density turns them into dp. For example, 540 px
                // at density 2.0 becomes 270 dp. Writing the result restarts the fitting effect.
                boxWidth.value = size.width.toDp()
            }},
            contentAlignment = Alignment.TopStart
        ) {
            // Refit the font size whenever the title or the available width changes
            LaunchedEffect(titleState.value, boxWidth.value) {
                // The fitted size goes into agreementWidth, passed here as resultSize. The Text
                // below reads it as its font size.
                FontSizeFitter(
                    startSize = color,
                    density = density,
                    measurer = textMeasurer,
                    style = style,
                    maxWidth = boxWidth,
                    text = titleState,
                    resultSize = agreementWidth
                ).invoke(this)
            }
            // The Text reads titleState and agreementWidth, so it recomposes after every refit.
            // The ellipsis still shortens the title if the fitted size leaves it too wide.
            Text(
                text = titleState.value,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = style.copy(fontSize = agreementWidth.value),
            )
        }
        // The action is created once and reused until context changes. It keeps the state objects
        // it captured at that point, including a fresh null state for first, so different state
        // objects passed in later are not seen until then.
        val onClickAction: () -> Unit = remember(context) {
            InstallAction(
                context = context,
                first = mutableStateOf(null),
                second = secondInstallState,
                third = thirdInstallState,
                fourth = fourthInstallState,
                fifth = fifthInstallState,
                sixth = firstInstallState,
                holder = titleState
            ) as () -> Unit
        }

        // A click runs the remembered install action, and the icon comes from ClearButtonIcon.
        IconButton(
            onClick = onClickAction,
            content = ClearButtonIcon.content
        )
    }
}
