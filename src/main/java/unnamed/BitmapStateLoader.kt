/*
 * Passes untyped states on to loadAppLabelAndIcon after unchecked casts. Callers must pass a
 * String state first and a Bitmap? state second, because a wrong type only fails once a value is
 * used.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/** Loads the label and icon of the app [source] names into the two states (loadAppLabelAndIcon). */
object BitmapStateLoader {
    @Suppress("UNCHECKED_CAST")
    suspend fun load(source: String, context: Context, primaryState: MutableState<*>, secondaryState: MutableState<*>) =
        loadAppLabelAndIcon(source, context, primaryState as MutableState<String>, secondaryState as MutableState<Bitmap?>)
}
