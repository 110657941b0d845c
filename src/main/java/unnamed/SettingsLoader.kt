package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Reads the saved IP from the settings data store and puts it into the state
 * when one is stored.
 */
class SettingsLoader(
    private val context: Context,
    private val stateHolder: MutableState<String>
) {
    /**
     * Reads one snapshot with first(), so later changes to the stored IP do not reach the state.
     */
    suspend operator fun invoke() {
        val latestIp = context.dataStore.data.map { prefs: Preferences ->
            prefs[PreferenceKeys.LATEST_IP]
        }.first()
        // A missing or empty saved IP leaves the current state value unchanged.
        if (!latestIp.isNullOrEmpty()) {
            stateHolder.value = latestIp
        }
    }
}

/** MainScreen's call: puts the saved IP into [host]. */
suspend fun loadSettings(context: Context, host: MutableState<String>) = SettingsLoader(context, host)()

/**
 * Waits two seconds, then clears the first state and empties the text state.
 */
class DelayedStateReset(
    private val clearedState: MutableState<Any?>,
    private val textState: MutableState<String>
) {
    suspend operator fun invoke() {
        // If the coroutine is cancelled during this wait, neither state is reset.
        delay(2000L)
        clearedState.value = null
        textState.value = ""
    }
}
