package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies the picked Uri into a temporary file in the cache; null when there is no Uri or the copy fails. */
fun copyUriToCache(index: Int, context: Context, uri: Uri?): File? =
    if (uri == null) null else UriFileHelper.copyUriToCacheFile(context, uri)
