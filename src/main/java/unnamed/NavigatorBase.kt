/*
 * Adapts navigation-runtime for the Compose navigator. NavigatorBase sends the library's
 * three-argument navigate to an abstract two-argument one that subclasses implement, and the
 * extras are dropped. It also wraps the navigator's NavigatorState in a NavigatorStateView. That
 * view forwards back-stack and transition reads, plus push, pop and transition-complete calls, to
 * the state, and reaches the state's private transitions flow by reflection. ComposeDestination
 * pairs a destination with its composable content. The NavController.navigate extension calls the
 * controller's private addEntryToBackStack by reflection.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.NavigatorState
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow

/** navigation-runtime types under the names the Kotlin callers use. */
typealias NavEntryState = NavBackStackEntry
typealias NavDestinationEntry = NavDestination
typealias BackStackEntry = NavController
typealias EntryNavigator = NavigatorBase

/** A Navigator with the two-argument navigate and a view of the library's NavigatorState. */
abstract class NavigatorBase : Navigator<ComposeDestination>() {
    /**
     * Subclasses implement this overload; navigator extras never reach it.
     */
    abstract fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?)

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Extras?) =
        navigate(entries, navOptions)

    /**
     * Builds a new view on each call, and all views of one navigator wrap the same NavigatorState.
     * Reading state before the navigator is attached throws IllegalStateException.
     */
    fun state() = NavigatorStateView(state)
}

/** The members of NavigatorState (and of its NavController owner) the navigators use. */
class NavigatorStateView(private val state: NavigatorState) {
    /**
     * The back stack as a StateFlow, for collecting; backStack below reads its current value once.
     */
    val entriesFlow get() = state.backStack
    /**
     * Entries whose enter or exit transition has not yet been marked complete.
     */
    val activeEntries get() = state.transitionsInProgress

    /** The library's own writable set of entries in transition (NavigatorState keeps it private). */
    @Suppress("UNCHECKED_CAST")
    val entriesUpdate
        get() = NavigatorState::class.java.getDeclaredField("_transitionsInProgress")
            .apply { isAccessible = true }.get(state) as MutableStateFlow<Set<Any?>>
    /**
     * Returns the view itself, so callers that ask for the owner get this same object.
     */
    val owner get() = this
    val backStack get() = state.backStack.value

    /**
     * Adds the entry at the top of the back stack.
     */
    fun pushEntry(entry: NavBackStackEntry) = state.push(entry)
    /**
     * Removes entry and every entry above it. With savedState true, their state is kept so it can
     * be restored later.
     */
    fun popEntry(entry: NavBackStackEntry, savedState: Boolean) = state.pop(entry, savedState)
    /**
     * completeTransition and markComplete both forward to markTransitionComplete, which removes
     * the entry from activeEntries.
     */
    fun completeTransition(entry: NavBackStackEntry) = state.markTransitionComplete(entry)
    fun markComplete(entry: NavBackStackEntry) = state.markTransitionComplete(entry)
}

/** A composable destination of [ComposableNavigator] (navigation-compose's ComposeNavigator.Destination). */
class ComposeDestination(
    navigator: ComposableNavigator,
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) : NavDestination(navigator)

object DefaultContent {
    /**
     * A content lambda that emits no UI.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {}
}

/** NavController's addEntryToBackStack, which the library keeps private. */
fun NavController.navigate(node: NavDestination, args: Bundle?, entry: NavBackStackEntry, restored: List<NavBackStackEntry>) {
    // Looks up the private method on every call by its exact name and parameter types. If the
    // method is absent, getDeclaredMethod throws NoSuchMethodException. Exceptions thrown inside
    // it arrive wrapped in InvocationTargetException.
    NavController::class.java.getDeclaredMethod(
        "addEntryToBackStack", NavDestination::class.java, Bundle::class.java, NavBackStackEntry::class.java, List::class.java
    ).apply { isAccessible = true }.invoke(this, node, args, entry, restored)
}
