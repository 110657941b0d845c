/*
 * Builds real APK and ZIP files for the install tests and records what the app writes into package
 * installer sessions. apk writes a minimal manifest, runs the aapt command against the system
 * framework resources and fails the test on a non-zero exit. zip writes entries in the map's
 * iteration order, which the tests use to shuffle archives. RecordingSession shadows
 * PackageInstaller.Session: written bytes go into an in-memory copy, and commit snapshots them
 * into the static commits list. A Commit later plays a status back through the session's receiver.
 */
package dev.silent27.appinstaller

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPackageInstaller
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Test APKs and archives, made at test time with Debian's aapt. */
object TestApks {
    private const val FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

    /** An APK of [pkg] named [name] in [dir]; a config split of it when [split] is given. */
    fun apk(dir: File, name: String, pkg: String, split: String? = null, label: String = "Test App"): File {
        // A scratch directory per APK name, so APKs built in the same dir never share a manifest.
        // It is deleted only after a successful build.
        val work = File(dir, "aapt_$name").apply { mkdirs() }
        val manifest = File(work, "AndroidManifest.xml")
        manifest.writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"""" +
                (split?.let { " split=\"$it\"" } ?: "") +
                """><uses-sdk android:minSdkVersion="21"/><application android:label="$label" android:hasCode="false"/></manifest>"""
        )
        val out = File(dir, name)
        val process = ProcessBuilder("aapt", "package", "-f", "-M", manifest.path, "-I", FRAMEWORK, "-F", out.path)
            .redirectErrorStream(true).start()
        val log = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "aapt failed: $log" }
        work.deleteRecursively()
        return out
    }

    /** A ZIP archive at [out] holding [entries] (entry name to bytes), in that order. */
    fun zip(out: File, entries: Map<String, ByteArray>): File {
        ZipOutputStream(out.outputStream()).use { zip ->
            entries.forEach { (name, bytes) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return out
    }
}

/** Records the files written into each committed PackageInstaller session (use with @Config(shadows = ...)). */
@Implements(PackageInstaller.Session::class)
class RecordingSession : ShadowPackageInstaller.ShadowSession() {
    /**
     * Insertion-ordered, so Commit.files keeps the order in which the installer opened its files.
     */
    private val written = LinkedHashMap<String, ByteArrayOutputStream>()

    @Implementation
    override fun openWrite(name: String, offsetBytes: Long, lengthBytes: Long): OutputStream {
        // Thrown before anything is recorded, so a failed write leaves no entry.
        if (failWrites) throw IOException("No space left on device")
        val copy = ByteArrayOutputStream().also { written[name] = it }
        // Writes go only into copy; the parent's openWrite is still called, but its stream
        // receives no bytes.
        return object : FilterOutputStream(super.openWrite(name, offsetBytes, lengthBytes)) {
            override fun write(b: Int) = copy.write(b)
            override fun write(b: ByteArray, off: Int, len: Int) = copy.write(b, off, len)
        }
    }

    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        super.commit(statusReceiver)
        // After the parent shadow has handled the commit, this snapshots the written bytes into
        // the shared static list.
        commits += Commit(written.mapValues { it.value.toByteArray() }, statusReceiver)
    }

    /** The files of one committed session, in write order, and its status receiver. */
    class Commit(val files: Map<String, ByteArray>, private val statusReceiver: IntentSender) {
        /** Sends the status the system sends for this session (0 = success; -1 = confirm through [confirm]). */
        fun finish(context: Context, packageName: String, status: Int = PackageInstaller.STATUS_SUCCESS, confirm: Intent? = null) =
            statusReceiver.sendIntent(context, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName).putExtra(Intent.EXTRA_INTENT, confirm), null, null)
    }

    companion object {
        /**
         * Static and shared across tests, so each test class clears it in setUp.
         */
        val commits = mutableListOf<Commit>()
        /** Makes every openWrite fail, as a full disk does. */
        var failWrites = false
    }
}
