package unnamed

import androidx.datastore.preferences.core.MutablePreferences

class StringPreferenceEdit(val address: String?) {
    fun edit(preferences: MutablePreferences) {
        // A null address removes the stored key rather than writing a value.
        if (address != null) {
            preferences[PreferenceKeys.CONNECTED_ADDRESS] = address
        }
        else {
            preferences.remove(PreferenceKeys.CONNECTED_ADDRESS)
        }
    }
}
