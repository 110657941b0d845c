/*
 * Drives the Phone screen of a launched MainActivity end to end. The document picker is answered
 * through the Robolectric activity shadow, install taps wait for a RecordingSession commit, and
 * confirm plays back the system's success status after registering a launchable package. AAB files
 * go to a local HTTP converter whose URL is passed in the aab.converter.url system property.
 * tearDown stops that server and clears the property. The outer rule grants the media and storage
 * read permissions before the activity rule starts, so the activity starts with them already
 * granted.
 */
package dev.silent27.appinstaller

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import com.sun.net.httpserver.HttpServer
import converter.AabConverterServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipFile

/** The Phone screen: pick, card, install (APK and AAB through the converter stand-in), success dialog, cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingSession::class])
class PhoneScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.demo"
    private val dir = File(app.filesDir, "picked").apply { mkdirs() }
    private var server: HttpServer? = null
    /**
     * Not annotated itself, because it runs inside the rule chain below.
     */
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
                base.evaluate()
            }
        }
    }).around(rule)

    @Before
    fun setUp() {
        // The commit list is static, so it is cleared before every test.
        RecordingSession.commits.clear()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    @After
    fun tearDown() {
        server?.stop(0)
        // System properties outlive the test, so the converter URL is removed here.
        System.clearProperty("aab.converter.url")
    }

    @Test
    fun apkIsPickedInstalledAndOpened() {
        val apk = TestApks.apk(dir, "demo.apk", pkg)
        pick(apk)
        rule.onNodeWithText("demo.apk").assertExists()
        rule.onNodeWithText(app.getString(R.string.extension_label, "apk")).assertExists()
        val commit = install()
        // A plain APK is written into the session under the name base.apk.
        assertArrayEquals(apk.readBytes(), commit.files["base.apk"])
        // The preparing text stays on screen until confirm plays back the session's status.
        rule.onNodeWithText(app.getString(R.string.preparing_file)).assertExists()
        confirm(commit)
        rule.onNodeWithText(app.getString(R.string.open_app)).performClick()
        rule.waitForIdle()
        // Opening the app starts the MAIN/LAUNCHER activity registered in confirm.
        assertEquals(ComponentName(pkg, "$pkg.Main"), shadowOf(app).nextStartedActivity.component)
        // After the app is opened, both the success dialog and the picked file's card are gone.
        gone(app.getString(R.string.app_installed_message, "Demo App"))
        gone("demo.apk")
    }

    @Test
    fun unsupportedFileShowsItsMessage() {
        pick(File(dir, "notes.txt").apply { writeText("text") })
        // The unsupported message comes as a toast, and neither a card nor the install button
        // appears.
        assertEquals(app.getString(R.string.unsupported_file_format, "notes.txt"), ShadowToast.getTextOfLatestToast())
        gone("notes.txt")
        gone("Установить APK")
    }

    // Real text measurement needs the native graphics mode.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun longFileNameShrinksToOneLineOnTheCard() {
        // An 84-character name (10 + 70 + 4) that the card must still fit on one line.
        val name = "installer_" + "x".repeat(70) + ".apk"
        pick(File(dir, name).apply { writeBytes(byteArrayOf(1)) })
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's current layout, and its lineCount is
        // then read.
        rule.onNodeWithText(name).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        assertEquals(1, layouts.single().lineCount)
    }

    @Test
    fun aabIsConvertedByTheStandInAndInstalled() {
        // Port 0 lets the system pick a free port; startConverter reads the bound port back.
        startConverter(AabConverterServer.start(0))
        // protoManifest gives the converter the package name, and DEX is a short byte sequence
        // that must reach the APK unchanged as classes.dex.
        pick(aab("demo.aab", mapOf("base/manifest/AndroidManifest.xml" to protoManifest(pkg), "base/dex/classes.dex" to DEX)))
        val commit = install()
        // The session holds exactly one file, the universal APK. It is written to disk so the
        // package manager and ZipFile can open it.
        val apk = File(dir, "universal.apk").apply { writeBytes(commit.files.values.single()) }
        assertEquals(pkg, app.packageManager.getPackageArchiveInfo(apk.path, 0)!!.packageName)
        assertArrayEquals(DEX, ZipFile(apk).use { it.getInputStream(it.getEntry("classes.dex")).readBytes() })
        confirm(commit)
    }

    @Test
    fun aabRefusedByTheConverterEndsInAnError() {
        startConverter(AabConverterServer.start(0))
        // The failed conversion falls back to bundletool: a jar already there keeps it from downloading one.
        File(app.getExternalFilesDir(null), "bundletool.jar").writeText("not a jar")
        // The bundle holds only a one-byte BundleConfig.pb, which the converter refuses.
        pick(aab("broken.aab", mapOf("BundleConfig.pb" to byteArrayOf(0))))
        click("Установить APK")
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(app.getString(R.string.aab_conversion_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(RecordingSession.commits.isEmpty())
        // The preparing text must be gone, so a failed conversion does not leave the screen in its
        // preparing state.
        gone(app.getString(R.string.preparing_file))
    }

    @Test
    fun clearCancelsTheRunningInstallAndAbandonsItsSession() {
        val apk = TestApks.apk(dir, "converted.apk", pkg)
        val received = CountDownLatch(1)
        val release = CountDownLatch(1)
        // A local server that holds the conversion request open: received signals that the request
        // arrived, and release lets it answer with a ready APK.
        val held = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        held.createContext("/aab/convert") { ex ->
            ex.requestBody.readAllBytes()
            received.countDown()
            release.await()
            ex.sendResponseHeaders(200, apk.length())
            ex.responseBody.use { it.write(apk.readBytes()) }
        }
        held.start()
        startConverter(held)
        pick(aab("demo.aab", mapOf("base/manifest/AndroidManifest.xml" to protoManifest(pkg))))
        click("Установить APK")
        // Clearing happens while the request is blocked, so the install is cancelled in the middle
        // of the conversion.
        waitFor { received.count == 0L }
        click("Очистить")
        gone("demo.aab")
        // The server is released only after clearing, so the test shows that a late response is
        // not installed: no commit and no open session remain.
        release.countDown()
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.installation_cancelled)))
        assertTrue(RecordingSession.commits.isEmpty())
        assertTrue(app.packageManager.packageInstaller.allSessions.isEmpty())
    }

    /** Taps the pick button and answers the document picker with [file]. */
    private fun pick(file: File) {
        click("Выбрать APK")
        // The pick button started an activity for result; the shadow hands back that request so
        // the test can answer it as the picker would.
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        // Replies with a file URI; the assertion above checks that the button opened the document
        // picker.
        activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    /** Taps install and waits for the committed session. */
    private fun install(): RecordingSession.Commit {
        click("Установить APK")
        waitFor { RecordingSession.commits.isNotEmpty() }
        return RecordingSession.commits.single()
    }

    /** Installs the package with a launcher activity, sends the session's success status and checks the dialog. */
    private fun confirm(commit: RecordingSession.Commit) {
        val appInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Demo App" }
        // Registers an installed package with a label and a MAIN/LAUNCHER activity, so the success
        // dialog can show the label and open the app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = appInfo })
        val main = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // The success status is sent only after the package exists, so the dialog text built from
        // its label can be awaited.
        commit.finish(app, pkg)
        val text = app.getString(R.string.app_installed_message, "Demo App")
        // onAllNodesWithText with fetchSemanticsNodes returns an empty list instead of failing, so
        // it can be polled until the dialog shows.
        waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(app.getString(R.string.installation_success)).assertExists()
    }

    private fun startConverter(http: HttpServer) {
        server = http
        // Points the app's converter at this server's bound port on loopback.
        System.setProperty("aab.converter.url", "http://127.0.0.1:${http.address.port}/aab/convert")
    }

    private fun aab(name: String, entries: Map<String, ByteArray>) = TestApks.zip(File(dir, name), entries)

    /** A protobuf XmlNode <manifest package="[pkg]"> as bundles hold it (aapt2's Resources.proto). */
    private fun protoManifest(pkg: String): ByteArray {
        // Each field is a protobuf length-delimited entry: a tag byte (field number shl 3 or wire
        // type 2) and one length byte. For example, field 3 holding "manifest" gives tag 26 and
        // length 8. One length byte only covers values under 128. Here the attribute is 2+7+2+16 =
        // 27 bytes, and the outer payload is 10+29 = 39 bytes.
        fun field(n: Int, v: ByteArray) = byteArrayOf((n shl 3 or 2).toByte(), v.size.toByte()) + v
        val attribute = field(2, "package".toByteArray()) + field(3, pkg.toByteArray())
        return field(1, field(3, "manifest".toByteArray()) + field(4, attribute))
    }

    /**
     * Scrolls first so that buttons below the visible area can still be clicked.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun gone(text: String) = rule.onNodeWithText(text).assertDoesNotExist()

    /**
     * Also lets Compose settle each round, so UI changes caused by background work are seen. It
     * gives up silently after 20 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.waitForIdle()
            Thread.sleep(20)
        }
        rule.waitForIdle()
    }

    private companion object {
        /**
         * The dex header magic followed by a few bytes; the test only checks that it survives byte
         * for byte into the APK.
         */
        val DEX = "dex\n035\u0000test".toByteArray()
    }
}
