package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the value stored under one of two preference keys to [collector]:
 * mode 0 reads [PreferenceKeys.firstKey], any other mode [PreferenceKeys.secondKey].
 */
class PreferencesFlowMapper(
    val collector: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * value must be Preferences. When a key is absent, get returns null and null is emitted.
     */
    override suspend fun emit(value: Any?) = when (mode) {
        0 -> collector.emit((value as androidx.datastore.preferences.core.Preferences).get(PreferenceKeys.firstKey))
        else -> collector.emit((value as androidx.datastore.preferences.core.Preferences).get(PreferenceKeys.secondKey))
    }
}
