/*
 * Writes to the app's preferences DataStore and checks how loadSettings and collectPreferences
 * turn the stored values into Compose states. loadSettings is checked once, for the saved IP.
 * collectPreferences runs in a child coroutine of runBlocking and is followed through changes of
 * the stored connected address. Each step waits up to 5 seconds for the status text.
 */
package dev.silent27.appinstaller

import androidx.compose.runtime.mutableStateOf
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.PreferenceKeys
import unnamed.SaveAddressEdit
import unnamed.collectPreferences
import unnamed.dataStore
import unnamed.loadSettings

/** MainScreen's settings: the saved IP fills the host field, the stored connected address drives the connection states. */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun savedAddressesReachMainScreenStates() = runBlocking {
        // Cleared first, so a connected address left by an earlier run does not start the
        // collector in the connected state.
        PreferenceKeys.saveConnectedAddress(ctx, null)
        ctx.dataStore.edit(SaveAddressEdit(null, "127.0.0.1"))
        // The starting values differ from the expected ones, so the asserts show that the
        // functions wrote them.
        val host = mutableStateOf("192.168.1.1")
        loadSettings(ctx, host)
        assertEquals("127.0.0.1", host.value)

        val address = mutableStateOf("x")
        val connected = mutableStateOf(true)
        val status = mutableStateOf("")
        val job = launch { collectPreferences(ctx, address, connected, status) }
        suspend fun awaitStatus(id: Int, vararg args: Any) = withTimeout(5000) {
            while (status.value != ctx.getString(id, *args)) delay(10)
        }
        awaitStatus(R.string.disconnected)
        assertEquals("" to false, address.value to connected.value)
        PreferenceKeys.saveConnectedAddress(ctx, "127.0.0.1")
        awaitStatus(R.string.connected_to, "127.0.0.1")
        assertEquals("127.0.0.1" to true, address.value to connected.value)
        PreferenceKeys.saveConnectedAddress(ctx, null)
        awaitStatus(R.string.disconnected)
        // Cancelled because runBlocking waits for its children and would otherwise never return.
        job.cancel()
    }
}
