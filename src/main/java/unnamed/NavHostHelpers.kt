/*
 * Adapters between untyped callers and navigation-compose's NavHost and its predictive-back state.
 * ProgressCollector receives each back event from a flow, sets the shared inPredictiveBack flag
 * and copies the event's progress into a float state, which isFlagSet reads back.
 * seekTransitionBlock moves a SeekableTransitionState to a given fraction toward an entry.
 * NavHostComposables.NavHost casts four untyped functions to the transition lambdas NavHost
 * expects. DerivedStateLambda computes one of three values from InstallPageState's displayItems,
 * chosen by kind.
 */
package unnamed

import androidx.activity.BackEventCompat
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

/**
 * isFlagSet reads the state's value, so a composable that calls it recomposes when the flag
 * changes.
 */
object NavHostHelpers {
    /** Reads NavHost's remembered Boolean flag (inPredictiveBack). */
    @JvmStatic
    fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value
}

/**
 * Suspends until the seekable state has moved to the given fraction of the way toward entry, then
 * returns.
 */
suspend fun seekTransitionBlock(progress: Float, state: SeekableTransitionState<NavBackStackEntry>, entry: NavBackStackEntry) =
    state.seekTo(progress, entry)

/** Collects predictive-back events: marks the back gesture running and stores its progress. */
class ProgressCollector(
    private val inPredictiveBack: MutableState<Boolean>,
    private val progress: MutableFloatState
) : FlowCollector<Any?> {
    // Every event sets the flag, not only the first, so the gesture counts as running from the
    // first emission on.
    override suspend fun emit(value: Any?) {
        inPredictiveBack.value = true
        // The cast throws ClassCastException if the flow emits anything other than a
        // BackEventCompat.
        progress.floatValue = (value as BackEventCompat).progress
    }
}

/**
 * At each cast only the arity is checked, because the receiver and return types are erased. A
 * lambda of the wrong types therefore fails only when NavHost calls it.
 */
object NavHostComposables {
    /** navigation-compose's NavHost(navController, graph, ...) with the four transition lambdas. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @Composable
    fun NavHost(
        navController: NavHostController,
        graph: NavGraph,
        modifier: Modifier,
        contentAlignment: Alignment,
        enterTransition: UnaryFunction,
        exitTransition: UnaryFunction,
        popEnterTransition: UnaryFunction,
        popExitTransition: UnaryFunction,
    ) = androidx.navigation.compose.NavHost(
        navController, graph, modifier, contentAlignment,
        enterTransition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
        exitTransition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
        popEnterTransition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
        popExitTransition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
    )
}

/** InstallPageState's derived values: 0 the non-null items, 1 their count, 2 whether there are none. */
class DerivedStateLambda(private val state: InstallPageState, private val kind: Int) : () -> Any {
    /**
     * displayItems is read again on every call, so nothing is cached. Example: [a, null, b] gives
     * [a, b] for kind 0, 3 for kind 1 (nulls are counted), and false for every other kind, not
     * just 2.
     */
    override fun invoke(): Any = when (kind) {
        0 -> state.displayItems.filterNotNull()
        1 -> state.displayItems.size
        else -> state.displayItems.isEmpty()
    }
}
