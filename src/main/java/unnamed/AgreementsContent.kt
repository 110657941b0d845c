/*
 * Shows two full-width buttons that pick the user or privacy agreement, then shows the chosen
 * legal text split into paragraphs inside a scroll box. The caller owns the selection and the
 * scroll position and passes them in. A tap goes out through onSelect, wrapped in
 * AgreementTabSelect, and the new choice comes back as selected on the next composition. The text
 * is re-read from resources and re-split on each run of invoke.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.silent27.appinstaller.R

import java.util.regex.Pattern

/**
 * Holds no state of its own. selected marks which button is highlighted, textRes is the string
 * resource shown below the buttons, and scrollState keeps the text's scroll position across
 * recompositions.
 */
class AgreementsContent(
    private val selected: AgreementType,
    private val onSelect: (AgreementType) -> Unit,
    private val textRes: Int,
    private val scrollState: ScrollState
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            val userTabText = stringResource(R.string.agreement_tab_user)
            val isUserSelected = selected == AgreementType.USER
            val userTabModifier = Modifier.fillMaxWidth()
            // remember keyed on onSelect keeps one handler until the callback changes; index 0
            // goes with the user button and 1 with the privacy button.
            val onUserClick = remember(onSelect) { AgreementTabSelect(onSelect, 0) }
            AgreementChoiceButton(userTabText, isUserSelected, userTabModifier, onUserClick)

            val privacyTabText = stringResource(R.string.agreement_tab_privacy)
            val isPrivacySelected = selected == AgreementType.PRIVACY
            val privacyTabModifier = Modifier.fillMaxWidth()
            val onPrivacyClick = remember(onSelect) { AgreementTabSelect(onSelect, 1) }
            AgreementChoiceButton(privacyTabText, isPrivacySelected, privacyTabModifier, onPrivacyClick)

            val legalText = stringResource(textRes)
            val normalized = legalText.replace("\r", "")
            val lines = normalized.split("\n")
            val paragraphs = mutableListOf<String>()
            val accumulator = StringBuilder()
            // A line like "1. ..." starts a new paragraph; other lines join the current one.
            for (line in lines) {
                val trimmed = line.trim()
                if (trimmed.isEmpty()) continue
                val isSectionStart = Pattern.compile("^\\d+\\..*").matcher(trimmed).matches()
                // Example: lines "Intro", "1. Terms", "text a", "2. Privacy" give three
                // paragraphs, "Intro", "1. Terms\ntext a" and "2. Privacy"; a numbered line
                // flushes what came before, and later plain lines go on new lines under it.
                if (isSectionStart && accumulator.isNotEmpty()) {
                    paragraphs.add(accumulator.toString().trim())
                    accumulator.setLength(0)
                } else if (!isSectionStart && accumulator.isEmpty()) {
                    accumulator.append(trimmed)
                    continue
                }
                // Reached for a numbered line or for a plain line after existing text; the newline
                // is skipped when a flush has just emptied the buffer.
                if (accumulator.isNotEmpty()) accumulator.append("\n")
                accumulator.append(trimmed)
            }
            if (accumulator.isNotEmpty()) paragraphs.add(accumulator.toString().trim())

            // heightIn caps the box at 360dp, so longer text scrolls inside it instead of growing
            // the column.
            Box(
                modifier = Modifier
                    .heightIn(max = 360.dp)
                    .fillMaxWidth()
                    .verticalScroll(scrollState),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    paragraphs.forEach { paragraph ->
                        Text(
                            text = paragraph,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
