package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

// Collects every preferences update from the data store into the given states.
internal fun collectPreferences(
    context: Context,
    vendor: MutableState<Boolean>,
    connected: MutableState<Boolean>,
    permissions: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    context.dataStore.data.collect { preferences ->
        vendor.value = PreferenceKeys.getVendor(preferences)
        connected.value = PreferenceKeys.getConnected(preferences)
        permissions.value = PreferenceKeys.getPermissionsDisabled(preferences)
    }
}

// Like collectPreferences, but cancels the previous handling when a newer value arrives.
internal fun collectLatestPreferences(
    context: Context,
    vendor: MutableState<Boolean>,
    connected: MutableState<Boolean>,
    permissions: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    context.dataStore.data
        .map { preferences -> preferences }
        .collectLatest { preferences ->
            vendor.value = PreferenceKeys.getVendor(preferences)
            connected.value = PreferenceKeys.getConnected(preferences)
            permissions.value = PreferenceKeys.getPermissionsDisabled(preferences)
        }
}
