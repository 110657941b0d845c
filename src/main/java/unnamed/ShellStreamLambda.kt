/*
 * Runs one of three suspend jobs chosen by an integer mode, and the meaning of the three generic
 * fields depends on that mode. Mode 0 feeds an InputStream into a shell stream opened on an
 * AdbClient's connection, signals end of input, drains the reply and returns an empty string. Mode
 * 1 moves a SeekableTransitionState to a NavEntryState or, when it is already there, animates its
 * fraction back to zero. Any other mode calls BitmapStateLoader.load four times with pauses
 * between the calls.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method

/**
 * Mode 0 expects an AdbClient in first, the command in second and the InputStream in third. Mode 1
 * expects the SeekableTransitionState, the target and the Transition in that order. Mode 2 expects
 * states in first and third, the source in second and a non-null context. A mismatch fails at the
 * casts in invoke.
 */
class ShellStreamLambda private constructor(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val context: Context?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Leaves context null, so mode 2 reached through this constructor would fail at the Context
     * cast.
     */
    constructor(first: Any?, second: Any?, third: Any?, mode: Int) :
        this(mode, first, second, third, null)

    /**
     * Fixes the mode at 2 and puts primaryState in first, source in second and secondaryState in
     * third, which is the order the mode 2 branch reads them.
     */
    constructor(
        source: String,
        context: Context,
        primaryState: MutableState<*>,
        secondaryState: MutableState<*>,
    ) : this(2, primaryState, source, secondaryState, context)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (mode) {
            0 -> {
                val command = second as String
                val input = third as InputStream
                // Cleared only when the connection is null, and then input is closed below outside
                // the quiet try.
                var connected = true
                try {
                    val connection = (first as AdbClient).connection
                    if (connection == null) {
                        Log.e("LibAdbClient", "execShellWithInput: not connected")
                        connected = false
                    } else {
                        // The exec: service is tried first, and if open throws, the same command
                        // is opened as shell:.
                        val shell: Any = try {
                            connection.open("exec:$command")
                        } catch (e: Throwable) {
                            connection.open("shell:$command")
                        }
                        val output: InputStream? = try {
                            // The opened object's type is not known here, so its streams are found
                            // by reflection; a lookup that fails or returns another type leaves
                            // the value null.
                            shell.javaClass.getMethod("getInputStream").invoke(shell) as? InputStream
                        } catch (e: Throwable) {
                            null
                        }
                        val stream: OutputStream? = try {
                            shell.javaClass.getMethod("getOutputStream").invoke(shell) as? OutputStream
                        } catch (e: Throwable) {
                            null
                        }
                        // write(byte[], int, int) and flush are looked up only when there is no
                        // OutputStream, so they act only as the fallback writer.
                        val writeMethod: Method? = if (stream == null) {
                            try {
                                shell.javaClass.getMethod(
                                    "write",
                                    ByteArray::class.java,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                            } catch (e: Throwable) {
                                null
                            }
                        } else {
                            null
                        }
                        val flushMethod: Method? = if (stream == null) {
                            try {
                                shell.javaClass.getMethod("flush")
                            } catch (e: Throwable) {
                                null
                            }
                        } else {
                            null
                        }
                        // With neither writer, the input is never read and control falls through
                        // to closing input.
                        if (stream == null && writeMethod == null) {
                            Log.e(
                                "LibAdbClient",
                                "execShellWithInput: no way to write to stream (no OutputStream and no write(byte[],off,len))",
                            )
                        } else {
                            // Copies up to 256 KiB per read and flushes after each chunk; a read
                            // count of 0 or -1 ends the copy.
                            val buffer = ByteArray(262144)
                            try {
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read <= 0) {
                                        break
                                    }
                                    if (stream != null) {
                                        stream.write(buffer, 0, read)
                                        stream.flush()
                                    } else {
                                        // Flush errors are swallowed, but a failing reflective
                                        // write leaves the loop through the Exception handler
                                        // below.
                                        writeMethod!!.invoke(shell, buffer, 0, read)
                                        if (flushMethod != null) {
                                            try {
                                                flushMethod.invoke(shell)
                                            } catch (e: Throwable) {
                                            }
                                        }
                                    }
                                }
                                // Signal the end of input to the remote side
                                try {
                                    // Half-closes in order of preference: closeWrite(), then
                                    // shutdownOutput(), then closing the OutputStream, and if none
                                    // applies nothing is signalled. An error here closes the
                                    // OutputStream quietly instead.
                                    val closeWrite = shell.javaClass.methods.firstOrNull {
                                        it.name == "closeWrite" && it.parameterCount == 0
                                    }
                                    if (closeWrite != null) {
                                        closeWrite.invoke(shell)
                                    } else {
                                        val shutdownOutput = shell.javaClass.methods.firstOrNull {
                                            it.name == "shutdownOutput" && it.parameterCount == 0
                                        }
                                        if (shutdownOutput != null) {
                                            shutdownOutput.invoke(shell)
                                        } else if (stream != null) {
                                            stream.close()
                                        }
                                    }
                                } catch (e: Throwable) {
                                    if (stream != null) {
                                        try {
                                            stream.close()
                                        } catch (closeError: Throwable) {
                                        }
                                    }
                                }
                                // Reply bytes are read into chunk and discarded; the loop only
                                // waits for the output to end.
                                if (output != null) {
                                    val chunk = ByteArray(8192)
                                    try {
                                        while (true) {
                                            // A read error ends the drain quietly.
                                            val count = output.read(chunk)
                                            if (count <= 0) {
                                                break
                                            }
                                        }
                                    } catch (e: Throwable) {
                                    }
                                }
                                delay(2000L)
                            } catch (e: Exception) {
                                Log.e("LibAdbClient", "execShellWithInput: error during streaming: " + e.message, e)
                                if (stream != null) {
                                    try {
                                        stream.close()
                                    } catch (closeError: Throwable) {
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Failures outside streaming are only logged; input is closed and the error
                    // rethrown here only when the logging itself throws.
                    try {
                        Log.e("LibAdbClient", "execShellWithInput error: " + e.message, e)
                        e.printStackTrace()
                    } catch (inner: Throwable) {
                        try {
                            input.close()
                        } catch (closeError: Throwable) {
                        }
                        throw inner
                    }
                }
                if (!connected) {
                    input.close()
                    return ""
                }
                // On the connected path input is closed quietly, whichever branch above ran.
                try {
                    input.close()
                } catch (e: Throwable) {
                }
                return ""
            }
            1 -> {
                val target = second as NavEntryState
                @Suppress("UNCHECKED_CAST")
                val seekState = first as SeekableTransitionState<NavEntryState>
                // If not yet at the target, the transition animates there. If already there, the
                // fraction animates from its current value down to 0 over a time scaled by that
                // fraction, and each value goes to SeekTransitionEffect.
                if (seekState.currentState != target) {
                    seekState.animateTo(target)
                } else {
                    // Converts nanoseconds to whole milliseconds: with a 400 ms total and fraction
                    // 0.25, the tween lasts (0.25 * 400).toInt() = 100 ms.
                    val durationMillis = (third as Transition<*>).totalDurationNanos / 1000000
                    val fraction = seekState.fraction
                    val spec = tween<Float>((seekState.fraction * durationMillis).toInt())
                    animate(
                        initialValue = fraction,
                        targetValue = 0.0f,
                        animationSpec = spec,
                        block = SeekTransitionEffect(scope, seekState, target),
                    )
                }
                return Unit
            }
            else -> {
                val secondaryState = third as MutableState<*>
                val primaryState = first as MutableState<*>
                val appContext = context as Context
                val source = second as String
                // Retry loading with growing pauses
                BitmapStateLoader.load(source, appContext, primaryState, secondaryState)
                delay(300L)
                BitmapStateLoader.load(source, appContext, primaryState, secondaryState)
                delay(500L)
                BitmapStateLoader.load(source, appContext, primaryState, secondaryState)
                delay(1000L)
                BitmapStateLoader.load(source, appContext, primaryState, secondaryState)
                // Reached after all four load calls, since none of their results is checked; the
                // three pauses add up to 300 + 500 + 1000 = 1800 ms.
                return Unit
            }
        }
    }
}
