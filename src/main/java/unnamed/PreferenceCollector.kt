/*
 * Mirrors data store preference updates into Compose states. The first two functions return
 * suspend lambdas for a caller to launch in a CoroutineScope. They differ only in collect versus
 * collectLatest. The third suspends itself, routing each mapped value through
 * PreferencesFlowMapper into a ConnectionStatusUpdater.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest

// Collects every preferences update from the data store into the given states.
internal fun collectPreferences(
    context: Context,
    vendor: MutableState<Boolean>,
    connected: MutableState<Boolean>,
    permissions: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    context.dataStore.data.collect { preferences ->
        vendor.value = PreferenceKeys.getVendor(preferences)
        // Each emission overwrites all three states, so they always reflect the same preferences
        // snapshot.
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
        .collectLatest { preferences ->
            vendor.value = PreferenceKeys.getVendor(preferences)
            // Under collectLatest, a new emission cancels this block if it is still running.
            connected.value = PreferenceKeys.getConnected(preferences)
            permissions.value = PreferenceKeys.getPermissionsDisabled(preferences)
        }
}

// MainScreen's call: the stored connected address drives the address, connected flag and status states.
suspend fun collectPreferences(
    context: Context,
    address: MutableState<String>,
    connected: MutableState<Boolean>,
    status: MutableState<String>
) {
    // One updater is built and reused for every emission, so it holds the same three states
    // throughout.
    val updater = ConnectionStatusUpdater(context, address, connected, status)
    // Each value is cast to String? before reaching the updater, so a non-null value of another
    // type would throw ClassCastException.
    context.dataStore.data.collect(PreferencesFlowMapper(FlowCollector { updater(it as String?) }, 0))
}
