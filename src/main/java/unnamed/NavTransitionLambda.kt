/*
 * Serves as one function object whose behavior depends on mode. Modes 0 and 1 choose a transition:
 * when the navigator is not navigating and the Boolean flag is not set, the lambda in
 * enterOverride is used, otherwise the one in enterDefault. Mode 0 reads the destination from the
 * target state and returns an EnterTransition, and mode 1 reads it from the initial state and
 * returns an ExitTransition. Any other mode sets the holder's Boolean to true, then asks the back
 * stack entry to navigate to the destination with the bundle and entry state and returns Unit.
 */
package unnamed

import android.os.Bundle
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination.Companion.hierarchy

/**
 * Shared lambda body: mode 0 picks the enter transition, mode 1 the exit transition,
 * any other mode marks a navigation as done and adds the entry to the back stack.
 */
class NavTransitionLambda(
    val stateHolder: Any?,
    val enterDefault: Any?,
    val enterOverride: Any?,
    val state: Any?,
    val mode: Int,
) : Function1<Any?, Any?> {

    /**
     * The untyped fields and argument are cast to the types of the chosen mode, so a mismatch
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            // mode 0: enter transition for the target destination
            val scope = p1 as AnimatedContentTransitionScope<NavEntryState>
            val dest = scope.targetState.destination as ComposeDestination

            // For example, when isNavigating is true the default lambda is used whatever the flag
            // holds.
            if (!(stateHolder as ComposableNavigator).isNavigating.value && !NavHostHelpers.isFlagSet(state as MutableState<Boolean>)) {
                for (routeMap in dest.hierarchy) {
                }
                (enterOverride as (AnimatedContentTransitionScope<NavEntryState>) -> EnterTransition).invoke(
                    scope
                )
            } else {
                for (routeMap in dest.hierarchy) {
                }
                (enterDefault as (AnimatedContentTransitionScope<NavEntryState>) -> EnterTransition).invoke(
                    scope
                )
            }
        }
        1 -> {
            // mode 1: exit transition for the initial destination
            val scope = p1 as AnimatedContentTransitionScope<NavEntryState>
            val dest = scope.initialState.destination as ComposeDestination

            // In this mode both lambda fields are cast to functions returning ExitTransition, so
            // they must hold exit transitions.
            if (!(stateHolder as ComposableNavigator).isNavigating.value && !NavHostHelpers.isFlagSet(state as MutableState<Boolean>)) {
                for (routeMap in dest.hierarchy) {
                }
                (enterOverride as (AnimatedContentTransitionScope<NavEntryState>) -> ExitTransition).invoke(
                    scope
                )
            } else {
                for (routeMap in dest.hierarchy) {
                }
                (enterDefault as (AnimatedContentTransitionScope<NavEntryState>) -> ExitTransition).invoke(
                    scope
                )
            }
        }
        else -> {
            // mode 2: navigate callback
            val action = p1 as NavEntryState

            (stateHolder as SerializableBoolean).value = true
            (enterDefault as BackStackEntry).navigate(
                enterOverride as NavDestinationEntry,
                state as Bundle?,
                action,
                emptyList(),
            )
            // The navigate callback returns Unit rather than a transition.
            Unit
        }
    }
}
