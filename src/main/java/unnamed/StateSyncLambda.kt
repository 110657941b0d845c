/*
 * Two suspend helpers that write into Compose state. syncEntries acts only once the transition has
 * reached its target. It completes every listed entry's transition through the navigator's state
 * and keeps only the target entry's id as a key. syncTitleAndBitmap copies a title into
 * titleLength and a bitmap into bitmapState.
 */
package unnamed

import android.graphics.Bitmap
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun syncEntries(
    transition: Transition<NavEntryState>,
    backgroundEntries: MutableMap<String, *>,
    entries: State<List<NavEntryState>>,
    navigator: ComposableNavigator
) {
    // Once the transition has settled, finish it for every entry and drop keys of other entries
    if (transition.currentState == transition.targetState) {
        entries.value.forEach { navigator.state().completeTransition(it) }

        // filter first copies the matching keys into a list, so removing from the map doesn't
        // change the key set while it is being walked.
        backgroundEntries.keys
            .filter { it != transition.targetState.id }
            .forEach { backgroundEntries.remove(it) }
    }
}
suspend fun syncTitleAndBitmap(
    title: String,
    bitmap: Bitmap,
    titleLength: MutableState<String>,
    bitmapState: MutableState<Bitmap?>,
) {
    titleLength.value = title
    bitmapState.value = bitmap
}
