package unnamed

import android.content.Context
import android.net.Uri

import kotlinx.coroutines.CoroutineScope

class UriLoadAction(
    private val context: Context,
    private val uri: Uri?
) {
    /**
     * The uri may be null and is passed to copyUriToCache unchanged. The loaded value is returned
     * untyped as Any?.
     */
    val invoke: suspend CoroutineScope.() -> Any? = {
        copyUriToCache(0, context, uri)
    }
}
