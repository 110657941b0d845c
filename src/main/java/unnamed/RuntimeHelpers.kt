/*
 * Small state and string helpers. ensureSuffix is case-sensitive: "app" with ".apk" gives
 * "app.apk" and "a.apk" stays as it is, but "a.APK" becomes "a.APK.apk".
 */
package unnamed

import androidx.compose.runtime.MutableState

/** Reads a Boolean state. */
fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value

/** Stores value in a Float state. */
fun updateFloatState(value: Float, state: MutableState<Float>) {
    state.value = value
}

/** This string, with suffix appended when it does not already end with it. */
fun String.ensureSuffix(suffix: String): String = if (endsWith(suffix)) this else this + suffix
