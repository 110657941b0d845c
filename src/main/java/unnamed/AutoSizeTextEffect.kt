/*
 * Finds the largest font size, stepping down from textSize, at which the text fits the measured
 * width, and writes that size to fontSizeState.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shrinks the font in 0.5sp steps until the text fits the available width, never below 10sp.
suspend fun AutoSizeTextEffect(
    textSize: TextUnit,
    density: Density,
    measurer: TextMeasurer,
    text: String,
    textStyle: TextStyle,
    widthState: MutableState<Dp>,
    fontSizeState: MutableState<TextUnit>
) {
    // A width not yet measured (zero or less) leaves fontSizeState unchanged.
    if (widthState.value <= 0.dp) return
    val maxWidthPx = with(density) { widthState.value.toPx() }.toInt()
    var fontSize = textSize
    while (fontSize > 10.sp) {
        val style = textStyle.copy(fontSize = fontSize)
        // These Constraints bound neither width nor height, so the text is measured without
        // wrapping and its full width is compared to maxWidthPx.
        val layout = measurer.measure(
            text = text,
            style = style,
            constraints = Constraints(maxHeight = Constraints.Infinity)
        )
        if (layout.size.width <= maxWidthPx) {
            fontSizeState.value = fontSize
            break
        }
        fontSize = (fontSize.value - 0.5f).sp
    }
    // Example: starting at 11sp with no fit at 11 or 10.5, fontSize reaches 10sp and ends the
    // loop, so 10sp is written; a textSize of 10sp or less skips the loop and also gets 10sp.
    if (fontSize <= 10.sp) {
        fontSizeState.value = 10.sp
    }
}
