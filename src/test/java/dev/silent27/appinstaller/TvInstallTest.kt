package dev.silent27.appinstaller

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import dev.silent27.appinstaller.util.InstallForegroundService
import dev.silent27.appinstaller.util.TvInstallCoordinator
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import unnamed.InstallAction
import unnamed.fallbackInstall
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The TV screen: install an APK and an XAPK on the TV stand-in, the disconnected case, install progress and refusals, and sending a file to the TV. */
@RunWith(RobolectricTestRunner::class)
class TvInstallTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is lazy because rule.activity is only available once the rule has launched the
     * activity; mkdirs creates the folder on first use.
     */
    private val dir by lazy { File(rule.activity.filesDir, "picked").apply { mkdirs() } }

    private fun string(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(60_000, condition)

    /**
     * Scrolls first so buttons outside the visible part of the screen can still be clicked.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun waitText(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The file picker as the user sees it: the choice dialog, then the system picker returning [file]. */
    private fun pick(file: File) {
        click("Выбрать файл")
        // Item 0 of the choice dialog starts the system picker; Robolectric only records that
        // startActivityForResult and shows nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val activity = shadowOf(rule.activity)
        // Returning RESULT_OK with a file Uri plays the user's choice, and the wait below confirms
        // the screen took it by showing the file name.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitText(file.name)
    }

    /**
     * Both APKs share the package, and the split carries the split name config.xxhdpi. The
     * manifest lists them by file and id, and icon.png is a non-APK entry in the archive. Fixed
     * names mean each call overwrites tv.xapk and config.xxhdpi.apk in dir.
     */
    private fun xapk(pkg: String): Pair<File, File> {
        val base = TestApks.apk(dir, "$pkg.apk", pkg)
        val split = TestApks.apk(dir, "config.xxhdpi.apk", pkg, "config.xxhdpi")
        val manifest = """{"package_name":"$pkg","split_apks":[{"file":"$pkg.apk","id":"base"},{"file":"config.xxhdpi.apk","id":"config.xxhdpi"}]}"""
        TestApks.zip(File(dir, "tv.xapk"), mapOf("manifest.json" to manifest.toByteArray(), "$pkg.apk" to base.readBytes(),
            "config.xxhdpi.apk" to split.readBytes(), "icon.png" to byteArrayOf(1)))
        return base to split
    }

    @Test
    fun installsApkAndXapkOnceConnected() {
        val apk = TestApks.apk(dir, "demo.apk", "com.example.tvapk")
        rule.onNodeWithText(string(R.string.bottom_tv)).performClick()

        // Not connected: the status card says so, install is disabled and sending only warns.
        waitText(string(R.string.disconnected))
        pick(apk)
        rule.onNodeWithText("Установить на телевизор").assertIsNotEnabled()
        click("Отправить на телевизор")
        assertEquals(string(R.string.disconnected), ShadowToast.getTextOfLatestToast())

        // Connect to the stand-in through the settings dialog.
        TvStandIn.device
        val cm = rule.activity.getSystemService(ConnectivityManager::class.java)!!
        // This is the same Wi-Fi faking as TvConnectionTest.network; without it the connect
        // attempt is refused with the Wi-Fi message.
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        rule.onNodeWithContentDescription(string(R.string.connection_settings)).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("127.0.0.1")
        rule.onNodeWithText(string(R.string.connect)).performClick()
        // The Connect label vanishing means the dialog closed after a successful connect.
        waitFor { rule.onAllNodesWithText(string(R.string.connect)).fetchSemanticsNodes().isEmpty() }
        waitText(string(R.string.connected_to, "127.0.0.1"))

        // APK: installed while the foreground service runs.
        click("Установить на телевизор")
        waitFor { TvStandIn.file("/data/app/com.example.tvapk").isDirectory }
        waitText(string(R.string.installation_success))
        assertArrayEquals(apk.readBytes(), TvStandIn.file("/data/app/com.example.tvapk/base.apk").readBytes())
        val shadowApp = shadowOf(rule.activity.application)
        // nextStartedService and nextStoppedService each take the oldest recorded intent, so the
        // first service started and the first stopped must both be InstallForegroundService.
        assertEquals(InstallForegroundService::class.java.name, shadowApp.nextStartedService.component!!.className)
        assertEquals(InstallForegroundService::class.java.name, shadowApp.nextStoppedService.component!!.className)

        // XAPK with a split: both APKs go into one session.
        val (base, split) = xapk("com.example.tvxapk")
        pick(File(dir, "tv.xapk"))
        click("Установить на телевизор")
        waitFor { TvStandIn.file("/data/app/com.example.tvxapk").isDirectory }
        waitText(string(R.string.installation_success))
        // The base keeps the name base.apk, while the split is stored by index as split_0.apk.
        assertArrayEquals(base.readBytes(), TvStandIn.file("/data/app/com.example.tvxapk/base.apk").readBytes())
        assertArrayEquals(split.readBytes(), TvStandIn.file("/data/app/com.example.tvxapk/split_0.apk").readBytes())
    }

    @Test
    fun coordinatorReportsProgressAndRefusalsAndSendReachesDownload() {
        TvStandIn.device
        val app = rule.activity.application
        val (base, split) = xapk("com.example.tvprogress")
        val progress = mutableListOf<Float>()
        val statuses = mutableListOf<String>()
        // Runs one install to completion, then idles the main looper so callbacks posted there
        // have run. ok and error are fresh per call, while statuses and progress keep accumulating
        // across calls.
        fun install(file: File): Pair<Boolean, String?> {
            var ok = false
            var error: String? = null
            runBlocking {
                TvInstallCoordinator.installToTv(app, Uri.fromFile(file), "127.0.0.1", { statuses += it }, { progress += it }, { ok = true }, { error = it })
            }
            shadowOf(Looper.getMainLooper()).idle()
            return ok to error
        }

        assertEquals(true to null, install(File(dir, "tv.xapk")))
        // Only the first install's statuses are checked, before later calls append more: exactly
        // these two, in this order.
        assertEquals(listOf(string(R.string.preparing_file), string(R.string.starting_installation)), statuses)
        // Progress never goes down, since the list equals its own sorted copy. It starts at 0.05,
        // not 0, and ends at exactly 1.
        assertEquals(progress.sorted(), progress)
        assertEquals(0.05f, progress.first())
        assertEquals(1f, progress.last())
        assertArrayEquals(split.readBytes(), TvStandIn.file("/data/app/com.example.tvprogress/split_0.apk").readBytes())
        assertArrayEquals(base.readBytes(), TvStandIn.file("/data/app/com.example.tvprogress/base.apk").readBytes())

        // An APKS whose "APK" is not one: the TV refuses it; an archive without APKs cannot be prepared.
        val bad = TestApks.zip(File(dir, "bad.apks"), mapOf("base.apk" to "not an apk".toByteArray()))
        // The two messages differ: the .apks reaches the TV and fails there, while the .apkm stops
        // at preparation. The message therefore tells which step failed.
        assertEquals(false to string(R.string.installation_error), install(bad))
        val empty = TestApks.zip(File(dir, "empty.apkm"), mapOf("info.json" to "{}".toByteArray()))
        assertEquals(false to string(R.string.failed_to_prepare_file), install(empty))

        // Without an install session (no id from pm install-create) the installer falls back to one streamed APK.
        val single = TestApks.apk(dir, "single.apk", "com.example.tvsingle")
        assertTrue(runBlocking { fallbackInstall(single.path, "127.0.0.1", app) })
        assertArrayEquals(single.readBytes(), TvStandIn.file("/data/app/com.example.tvsingle/base.apk").readBytes())

        // Send (the screen's send button is InstallAction kind 0; its scope here is the app's main dispatcher, as on a device).
        val sent = TestApks.apk(dir, "send.apk", "com.example.tvsend")
        val busy = mutableStateOf(false)
        val done = mutableStateOf(false)
        // busy and done are state the action writes, and they are checked afterwards; the Uri and
        // name states select send.apk.
        InstallAction(app, CoroutineScope(Dispatchers.Main), mutableStateOf(true), mutableStateOf("127.0.0.1"),
            mutableStateOf<Uri?>(Uri.fromFile(sent)), busy, mutableStateOf("send.apk"), done).invoke()
        val toast = string(R.string.files_sent_ok_with_path, "/sdcard/Download/send.apk")
        // idle() only runs what is already queued on the main looper. The loop therefore keeps
        // idling every 20 ms until the success toast appears or 60 s pass, and on timeout the
        // assert below fails with the last toast.
        val end = System.currentTimeMillis() + 60_000
        while (ShadowToast.getTextOfLatestToast() != toast && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // After success the action has set done and cleared busy.
        assertTrue(done.value && !busy.value)
        assertArrayEquals(sent.readBytes(), TvStandIn.file("/sdcard/Download/send.apk").readBytes())
    }
}
