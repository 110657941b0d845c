package unnamed

import androidx.datastore.preferences.core.MutablePreferences

class StringPreferenceEdit(val token: String?) {
    fun edit(thePreferences: MutablePreferences) {
        // A null token removes the stored key rather than writing a value.
        if (token != null) {
            thePreferences[PreferenceKeys.token] = token
        }
        else {
            thePreferences.remove(PreferenceKeys.token)
        }
    }
}
