/*
 * Names the keys of the settings DataStore, reads them from a Preferences snapshot, and writes two
 * of them through DataStore edit blocks. The boolean readers take an already loaded Preferences,
 * so they do no I/O and give false for a key that was never written. saveConnectedAddress hands
 * its edit to StringPreferenceEdit. SaveAddressEdit is itself a suspend edit block that writes
 * LATEST_IP, so it can be passed to edit directly.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

/** Keys and readers of the "settings" DataStore. */
object PreferenceKeys {
    /** The address of the connected TV; removed when a connection fails. */
    val CONNECTED_ADDRESS = stringPreferencesKey("connected_address")

    /** The last address connected to, shown again in the settings dialog. */
    val LATEST_IP = stringPreferencesKey("latest_ip")

    private val vendor = booleanPreferencesKey("vendor")
    private val connected = booleanPreferencesKey("connected")
    private val permissionsDisabled = booleanPreferencesKey("permissions_disabled")

    fun getVendor(preferences: Preferences) = preferences[vendor] ?: false

    fun getConnected(preferences: Preferences) = preferences[connected] ?: false

    fun getPermissionsDisabled(preferences: Preferences) = preferences[permissionsDisabled] ?: false

    /** Stores the connected address, or removes it for null. */
    suspend fun saveConnectedAddress(context: Context, address: String?) {
        // edit suspends until the transaction is written, so the caller resumes only after the new
        // value is stored.
        context.dataStore.edit { StringPreferenceEdit(address).edit(it) }
    }
}

/** DataStore edit that stores [address] as the latest IP. */
class SaveAddressEdit(@Suppress("UNUSED_PARAMETER") completion: Any?, private val address: String) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[PreferenceKeys.LATEST_IP] = address
    }
}
