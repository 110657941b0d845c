/*
 * Copies a picked content uri into the cache, settles on a sanitized file name, sends the copy
 * through FilesSendJob, and reports the outcome by toast and through the busy and done states. The
 * name is resolved before the copy. The fallbacks that need the copied file come after it.
 */
package unnamed

import dev.silent27.appinstaller.R

/**
 * File work runs on Dispatchers.IO while toasts and state writes stay on the caller's dispatcher.
 * busyState is set false on every path after the copy attempt.
 */
suspend fun sendFileToDevice(
    context: android.content.Context,
    uri: android.net.Uri,
    busyState: androidx.compose.runtime.MutableState<Boolean>,
    nameState: androidx.compose.runtime.MutableState<String>,
    hostState: androidx.compose.runtime.MutableState<String>,
    doneState: androidx.compose.runtime.MutableState<Boolean>
) {
    // Prefer the provider's display name, otherwise derive a name from the uri itself
    var fileName = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        // getDisplayName may give null or empty; both cases fall through to the uri-derived name.
        var resolved = UriFileHelper.getDisplayName(context, uri)
        if (resolved.isNullOrEmpty()) {
            resolved = UriFileHelper.getDecodedUriName(uri)
            // The "primary:" prefix is stripped, so "primary:Download/a.apk" becomes
            // "Download/a.apk".
            if (resolved.startsWith("primary:")) {
                resolved = resolved.removePrefix("primary:")
            }
        }
        resolved
    }

    val tmpFile = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        copyUriToCache(0, context, uri)
    }
    // A missing or zero-length copy counts as a failure. The user gets a toast and nothing is
    // sent.
    if (tmpFile == null || !tmpFile.exists() || tmpFile.length() <= 0) {
        // Returns before any name work or send, so doneState is untouched on this path.
        busyState.value = false
        android.widget.Toast.makeText(context, R.string.failed_to_prepare_file, android.widget.Toast.LENGTH_LONG).show()
        return
    }

    // Names are tried in this order: provider name, uri-derived name, current nameState, then the
    // temp file's name.
    if (fileName.isEmpty()) {
        fileName = nameState.value.ifEmpty { tmpFile.name }
        // Temp names are replaced by a timestamped name that keeps the lowercased extension, so
        // "temp_install_x.APK" becomes "file_<millis>.apk".
        if (fileName.startsWith("temp_install_")) {
            val ext = fileName.substringAfterLast(".", "").lowercase()
            fileName = "file_${System.currentTimeMillis()}.$ext"
        }
    }
    // Sanitizing runs on every path, including names taken straight from the provider.
    val resolvedName = UriFileHelper.sanitizeFileName(fileName)

    // Both refs are read only after send() returns, to choose the toast text, so their values come
    // from FilesSendJob.
    val sendError = MutableRef(0)
    val sentPath = MutableRef(0)

    val ok = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        FilesSendJob(context, sendError, resolvedName, tmpFile, sentPath, hostState).send()
    }

    // Cleared once for both outcomes, before either toast.
    busyState.value = false

    if (ok) {
        // doneState is only ever set true here; a failed send leaves its earlier value.
        doneState.value = true

        // The path variant is used only when sentPath holds a value.
        val msg: String = if (sentPath.value != null) {
            context.getString(R.string.files_sent_ok_with_path, sentPath.value)
        } else {
            context.getString(R.string.files_sent_ok)
        }
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show()
    } else {
        val err = sendError.value
        val msg: String = if (err != null) {
            // The error value is joined after a colon, e.g. "<fail text>: timeout" when sendError
            // holds "timeout".
            context.getString(R.string.files_sent_fail) + ": " + err
        } else {
            context.getString(R.string.files_sent_fail)
        }
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show()
    }
}
