package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the value stored under one of two preference keys to [collector]:
 * mode 0 reads [PreferenceKeys.token], any other mode [PreferenceKeys.LATEST_IP].
 */
class PreferencesFlowMapper(
    val collector: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * value must be Preferences. When a key is absent, get returns null and null is emitted.
     */
    override suspend fun emit(value: Any?) = when (mode) {
        0 -> collector.emit((value as androidx.datastore.preferences.core.Preferences).get(PreferenceKeys.token))
        else -> collector.emit((value as androidx.datastore.preferences.core.Preferences).get(PreferenceKeys.LATEST_IP))
    }
}
