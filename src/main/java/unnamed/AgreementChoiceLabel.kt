/*
 * Draws one line of label text centered across the full available width, with 10 dp of space above
 * and below and no side padding. The caller picks the color, and the theme's labelLarge style sets
 * the type.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun AgreementChoiceLabel(
    text: String,
    color: Color
) {
    Box(
        modifier = Modifier
            .padding(vertical = 10.dp, horizontal = 0.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Text that doesn't fit on a single line is cut and ends in an ellipsis instead of
        // wrapping.
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.labelLarge,
            maxLines =1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
