/*
 * Turns a two-float callback into coroutine work: each invocation launches a job in the given
 * scope that hands the progress, transition state and back-stack entry to seekTransitionBlock.
 */
package unnamed

import androidx.compose.animation.core.SeekableTransitionState
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SeekTransitionEffect(
    private val scope: CoroutineScope,
    private val transitionState: SeekableTransitionState<NavBackStackEntry>,
    private val entry: NavBackStackEntry
) : (Float, Float) -> Unit {
    // Only the progress is used; the second value is ignored.
    override fun invoke(progress: Float, deltaPixels: Float) {
        // Each call starts a separate coroutine, and nothing here cancels an earlier job when a
        // newer progress value arrives.
        scope.launch { seekTransitionBlock(progress, transitionState, entry) }
    }
}
