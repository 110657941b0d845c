/*
 * Feeds archive files built at test time to InstallCoordinator.installFromUri and checks what
 * reaches the package installer through the RecordingSession shadow. Each test builds APKs with
 * TestApks and zips them with entries in a shuffled order. It then installs and compares the
 * committed session's files, in write order, against the expected sequence. install runs the
 * coordinator, waits on the main looper for a commit or an error, then plays the system's success
 * status back into the session. RecordingSession.commits is a static list, so setUp clears it
 * before each test.
 */
package dev.silent27.appinstaller

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import dev.silent27.appinstaller.util.InstallCoordinator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** XAPK, APKS and APKM files installed as the Phone screen installs them (InstallCoordinator.installFromUri). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingSession::class])
class PhoneFormatsInstallTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.demo"
    private lateinit var dir: File

    @Before
    fun setUp() {
        RecordingSession.commits.clear()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        dir = File(app.filesDir, "picked").apply { mkdirs() }
    }

    @Test
    fun xapkWithBaseSplitAndObbInstallsInManifestOrderAndCopiesTheObb() {
        val base = TestApks.apk(dir, "com.example.demo.apk", pkg)
        val split = TestApks.apk(dir, "config.xxhdpi.apk", pkg, "config.xxhdpi")
        // The OBB entry sits under Android/obb/<package>/, and the test expects it at the same
        // path beneath external storage after the install.
        val obb = "Android/obb/$pkg/main.1.$pkg.obb"
        val manifest = """{"package_name":"$pkg","split_apks":[{"file":"com.example.demo.apk","id":"base"},""" +
            """{"file":"config.xxhdpi.apk","id":"config.xxhdpi"}],"expansions":[{"file":"$obb"}]}"""
        // The split is written first and non-APK entries are mixed in, so the committed order of
        // base then split has to come from the manifest's split_apks list, not from the ZIP order.
        val xapk = TestApks.zip(File(dir, "demo.xapk"), mapOf("config.xxhdpi.apk" to split.readBytes(),
            "manifest.json" to manifest.toByteArray(), "com.example.demo.apk" to base.readBytes(), "icon.png" to byteArrayOf(1),
            obb to byteArrayOf(7, 8, 9)))
        // The first value is the package name passed to the success callback, the second any
        // error; pkg to null is a success with no error.
        assertEquals(pkg to null, install(xapk))
        assertCommitted(base, split)
        assertArrayEquals(byteArrayOf(7, 8, 9), File(Environment.getExternalStorageDirectory(), obb).readBytes())
    }

    @Test
    fun xapkWithOneApkAndNoManifestInstallsIt() {
        val apk = TestApks.apk(dir, "demo.apk", pkg)
        val xapk = TestApks.zip(File(dir, "single.xapk"), mapOf("demo.apk" to apk.readBytes()))
        // The first value stays null here, though one session is committed holding the lone APK.
        assertEquals(null to null, install(xapk))
        assertCommitted(apk)
    }

    @Test
    fun apksInstallsBaseWithDensitySplit() {
        val base = TestApks.apk(dir, "base.apk", pkg)
        val split = TestApks.apk(dir, "split_config.xxhdpi.apk", pkg, "config.xxhdpi")
        // toc.pb is a non-APK entry that must not be committed; the split comes first in the ZIP
        // but is committed after base.
        val apks = TestApks.zip(File(dir, "demo.apks"), mapOf("split_config.xxhdpi.apk" to split.readBytes(),
            "base.apk" to base.readBytes(), "toc.pb" to byteArrayOf(0)))
        assertEquals(pkg to null, install(apks))
        assertCommitted(base, split)
    }

    @Test
    fun apksTakesAbiSplitsInTheDevicePreferenceOrder() {
        val abis = Build.SUPPORTED_ABIS
        // SUPPORTED_ABIS is swapped by reflection to put x86_64 before arm64-v8a. It is restored
        // in finally because the field is static and later tests share it.
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("x86_64", "arm64-v8a"))
        try {
            val base = TestApks.apk(dir, "base.apk", pkg)
            val x64 = TestApks.apk(dir, "split_config.x86_64.apk", pkg, "config.x86_64")
            val arm = TestApks.apk(dir, "split_config.arm64_v8a.apk", pkg, "config.arm64_v8a")
            val apks = TestApks.zip(File(dir, "abi.apks"), mapOf("split_config.arm64_v8a.apk" to arm.readBytes(),
                "base.apk" to base.readBytes(), "split_config.x86_64.apk" to x64.readBytes()))
            assertEquals(pkg to null, install(apks))
            // Both ABI splits are committed, x86_64 before arm64, which follows the device
            // preference instead of the ZIP order.
            assertCommitted(base, x64, arm)
            // Also checks that the install left the device's ABI array unchanged.
            assertArrayEquals(arrayOf("x86_64", "arm64-v8a"), Build.SUPPORTED_ABIS)
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", abis)
        }
    }

    @Test
    fun failedSessionWriteAbandonsTheSession() {
        // The flag is static, so finally resets it even if install throws.
        RecordingSession.failWrites = true
        val (installed, error) = try { install(TestApks.apk(dir, "demo.apk", pkg)) } finally { RecordingSession.failWrites = false }
        assertNull(installed)
        assertEquals(app.getString(R.string.installation_error_with_details, "No space left on device"), error)
        // The error text wraps the IOException message thrown by RecordingSession, and no session
        // is left open afterwards.
        assertTrue(app.packageManager.packageInstaller.allSessions.isEmpty())
    }

    @Test
    fun apkmInstallsBaseFirst() {
        val base = TestApks.apk(dir, "base.apk", pkg)
        val split = TestApks.apk(dir, "split_config.en.apk", pkg, "config.en")
        val apkm = TestApks.zip(File(dir, "demo.apkm"), mapOf("info.json" to "{}".toByteArray(),
            "split_config.en.apk" to split.readBytes(), "base.apk" to base.readBytes()))
        assertEquals(pkg to null, install(apkm))
        assertCommitted(base, split)
    }

    @Test
    fun pendingUserActionStartsTheSystemConfirmation() {
        val apks = TestApks.zip(File(dir, "demo.apks"), mapOf("base.apk" to TestApks.apk(dir, "base.apk", pkg).readBytes(),
            "split_config.xxhdpi.apk" to TestApks.apk(dir, "split.apk", pkg, "config.xxhdpi").readBytes()))
        runBlocking { InstallCoordinator.installFromUri(app, Uri.fromFile(apks)) }
        waitFor { RecordingSession.commits.isNotEmpty() }
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // Plays back STATUS_PENDING_USER_ACTION with the confirmation intent in EXTRA_INTENT, as
        // the system does when the user must approve.
        RecordingSession.commits.single().finish(app, pkg, PackageInstaller.STATUS_PENDING_USER_ACTION, confirm)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(confirm.action, started.action)
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun damagedXapkEndsInItsError() {
        // A text file named .xapk is not a ZIP, so handling fails before any session is committed.
        val (installed, error) = install(File(dir, "broken.xapk").apply { writeText("not a zip archive") })
        assertNull(installed)
        assertTrue(error, error!!.startsWith("Ошибка обработки XAPK"))
        assertTrue(RecordingSession.commits.isEmpty())
    }

    /** Installs [file] through the coordinator; a committed session gets the system's success status. */
    private fun install(file: File): Pair<String?, String?> {
        var installed: String? = null
        var done = false
        var error: String? = null
        // The success lambda records the package and sets done; the error lambda only records the
        // message.
        runBlocking { InstallCoordinator.installFromUri(app, Uri.fromFile(file), {}, { installed = it; done = true }, { error = it }) }
        // Waits for either outcome; an error alone leaves no commit to finish.
        waitFor { RecordingSession.commits.isNotEmpty() || error != null }
        RecordingSession.commits.singleOrNull()?.let {
            // Sends STATUS_SUCCESS to the session's status receiver, then waits for the success
            // lambda to set done.
            it.finish(app, pkg)
            waitFor { done }
        }
        return installed to error
    }

    private fun assertCommitted(vararg apks: File) {
        // files keeps the order of a LinkedHashMap, so index i compares the i-th written file with
        // the i-th expected APK, byte for byte.
        val files = RecordingSession.commits.single().files.values.toList()
        assertEquals(apks.size, files.size)
        apks.forEachIndexed { i, apk -> assertArrayEquals(apk.name, apk.readBytes(), files[i]) }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 20 seconds, idling the main looper each round so posted work such as the
        // status receiver runs. A timeout does not fail here; the assertion that follows does.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle, so work posted by the step that met the condition has also run.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
