/*
 * A navigator registered under the name "composable" that pushes and pops entries through a shared
 * state object, adding entries to its entriesUpdate set as it goes. navigate pushes each new entry
 * and adds both it and the entry that was on top before it to entriesUpdate, then sets
 * isNavigating to false. popBackStack pops through the same state and sets isNavigating to true.
 * resumeEntry adds an entry to that set, requires it to be on the owner's back stack, and then
 * caps its lifecycle at STARTED. Because isNavigating is Compose state, composables that read it
 * recompose when it changes.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("composable")
class ComposableNavigator : NavigatorBase() {

    @JvmField
    val isNavigating = mutableStateOf(false)

    override fun createDestination() = ComposeDestination(this, DefaultContent.content)

    override fun navigate(
        entries: List<NavEntryState>,
        navOptions: NavOptions?
    ) {
        entries.forEach { entry ->
            // Skip entries that are both transitioning and already on the back stack
            if (!state().entriesFlow.value.any { it === entry } ||
                !state().entriesUpdate.value.any { it === entry }) {

                // This is read before pushEntry, so it is the previous top entry; on an empty
                // stack only the new entry is added to entriesUpdate.
                val backgroundEntry = state().entriesFlow.value.lastOrNull()
                if (backgroundEntry != null) {
                    state().entriesUpdate.value =
                        (SetUtils.plus(state().entriesUpdate.value, backgroundEntry))
                }
                state().entriesUpdate.value = SetUtils.plus(state().entriesUpdate.value, entry)
                state().pushEntry(entry)
            }
        }
        isNavigating.value = false
    }

    override fun popBackStack(popUpTo: NavEntryState, savedState: Boolean) {
        state().popEntry(popUpTo, savedState)
        isNavigating.value = true
    }

    fun resumeEntry(entry: NavEntryState) {
        state().entriesUpdate.value = SetUtils.plus(state().entriesUpdate.value, entry)

        check(state().owner.backStack.contains(entry)) {
            "Cannot transition entry that is not in the back stack"
        }

        // The lifecycle is capped at STARTED rather than RESUMED.
        entry.maxLifecycle = Lifecycle.State.STARTED
    }
}
