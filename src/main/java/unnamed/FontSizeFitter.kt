/*
 * Searches for a font size at which the measured text is no wider than maxWidth, then writes that
 * size into resultSize. It starts at startSize and steps down 0.5 sp at a time, with a floor of 10
 * sp.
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

import kotlinx.coroutines.CoroutineScope

class FontSizeFitter(
    private val startSize: TextUnit,
    private val density: Density,
    private val measurer: TextMeasurer,
    private val style: TextStyle,
    private val maxWidth: MutableState<Dp>,
    private val text: MutableState<String>,
    private val resultSize: MutableState<TextUnit> // Store the calculated font size
) {
    /**
     * When maxWidth is 0 dp or less, nothing runs and resultSize keeps its previous value.
     */
    val invoke: suspend CoroutineScope.() -> Unit = {
        if (maxWidth.value > 0.dp) {
            val maxWidthPx = with(density) { maxWidth.value.toPx() }
            var currentSize = startSize
            
            // Keep reducing font size until text fits within maxWidth
            while (currentSize > 10.sp) {
                val textLayoutResult = measurer.measure(
                    text = text.value,
                    style = style.copy(fontSize = currentSize),
                    constraints = Constraints(maxWidth = maxWidthPx.toInt())
                )
                
                if (textLayoutResult.size.width <= maxWidthPx) {
                    resultSize.value = currentSize
                    break
                }
                // For example, a startSize of 11.3 sp tries 11.3, 10.8 and 10.3. The next step is
                // 9.8, which ends the loop.
                currentSize = (currentSize.value - 0.5f).sp
            }
            
            // This clamps to 10 sp when the loop ends without a fit. It also applies when
            // startSize is already 10 sp or less, because the loop body then never runs.
            if (currentSize <= 10.sp) {
                resultSize.value = 10.sp
            }
        }
    }
}
