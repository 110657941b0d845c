/*
 * Clears the shared connection held by ConnectTask and also clears the saved address, whether or
 * not a connection was open.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Closes the open TV connection and forgets the connected address. */
class DisconnectTask(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ConnectTask.current?.disconnect()
        // The fields are reset even when nothing was connected, so repeating the call changes
        // nothing.
        ConnectTask.current = null
        PreferenceKeys.saveConnectedAddress(context, null)
    }
}
