/*
 * Sends an Android App Bundle to a remote HTTP converter and saves the returned universal APK in
 * the app cache directory. convertAab posts a multipart body with a "mode" field set to
 * "universal" and a "file" part holding the bundle, writing each header line through writeLine.
 * Any non-2xx status, zero-length download or exception gives null after a log entry, so callers
 * only need a null check.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object AabConverter {
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Uploads the bundle to the remote converter as multipart/form-data and
     * stores the returned universal APK in the cache directory.
     */
    fun convertAab(context: Context, aabFile: File): File? {
        try {
            // Putting the current time in the boundary makes it unlikely that the separator also
            // occurs inside the bundle bytes.
            val boundary = "----EasyApkToolBoundary${System.currentTimeMillis()}"
            // The system property "aab.converter.url" points the upload at another converter.
            val url = URL(System.getProperty("aab.converter.url", "http://203.0.113.10/aab/convert"))
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                doInput = true
                // Timeouts are in milliseconds: 60 s to connect and 600 s (10 min) to read,
                // because the converter only answers after the whole bundle has been converted.
                connectTimeout = 60000 
                readTimeout = 600000 
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            }

            conn.outputStream.use { outStream ->
                val writer = if (outStream is BufferedOutputStream) outStream else BufferedOutputStream(outStream, 8192)

                writeLine(writer, "--$boundary")
                writeLine(writer, "Content-Disposition: form-data; name=\"mode\"")
                writeLine(writer, "")
                writeLine(writer, "universal")

                writeLine(writer, "--$boundary")
                writeLine(writer, "Content-Disposition: form-data; name=\"file\"; filename=\"${aabFile.name}\"")
                writeLine(writer, "Content-Type: application/octet-stream")
                writeLine(writer, "")
                // The bundle bytes below go straight to outStream and skip the buffer, so this
                // flush is what keeps the part headers ahead of the file data.
                writer.flush()

                aabFile.inputStream().use { it.copyTo(outStream) }

                // This CRLF ends the file part, and the closing boundary with a trailing "--" ends
                // the whole body.
                writer.write("\r\n".toByteArray(Charsets.UTF_8))
                writeLine(writer, "--$boundary--")
                writer.flush()
            }

            // Reading responseCode completes the request and blocks until the converter answers.
            val responseCode = conn.responseCode

            if (responseCode !in 200..299) {
                // The error body is decoded as UTF-8, and an empty string is logged when there is
                // no error stream.
                val errorMessage = conn.errorStream?.use { it.readBytes() }?.let { String(it, Charsets.UTF_8) } ?: ""
                Log.w("AabInstaller", "[REMOTE] Converter error: $errorMessage")
                conn.disconnect()
                return null
            }

            // The timestamp in the name keeps repeated conversions from overwriting one another.
            val outputFile = File(context.cacheDir, "universal_${System.currentTimeMillis()}.apk")

            conn.inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }

            val downloadedSize = outputFile.length()

            // A zero-length download counts as a failed conversion.
            if (downloadedSize <= 0) return null
            
            return outputFile

        } catch (e: Exception) {
            Log.w("AabInstaller", "[REMOTE] Конвертер недоступен: ${e.message}")
            return null
        }
    }

    /**
     * Every header line in the multipart body must end in CRLF, so this writes the UTF-8 text and
     * then "\r\n".
     */
    fun writeLine(stream: BufferedOutputStream, line: String) {
        stream.write(line.toByteArray(Charsets.UTF_8))
        stream.write("\r\n".toByteArray(Charsets.UTF_8))
    }
}
