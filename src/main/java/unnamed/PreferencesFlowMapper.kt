package unnamed

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the value stored under one of two preference keys to [collector]:
 * mode 0 reads [PreferenceKeys.CONNECTED_ADDRESS], any other mode [PreferenceKeys.LATEST_IP].
 */
class PreferencesFlowMapper(
    val collector: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * value must be Preferences. When a key is absent, get returns null and null is emitted.
     */
    override suspend fun emit(value: Any?) = when (mode) {
        0 -> collector.emit((value as Preferences).get(PreferenceKeys.CONNECTED_ADDRESS))
        else -> collector.emit((value as Preferences).get(PreferenceKeys.LATEST_IP))
    }
}
