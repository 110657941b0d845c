package dev.silent27.appinstaller

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.AdbClient
import unnamed.PushProgressCallback
import unnamed.connectAdb
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlin.random.Random

/** Connection settings (connect, remembered address, disconnect, refusals) and the ADB client against the TV stand-in. */
@RunWith(RobolectricTestRunner::class)
class TvConnectionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    companion object {
        @JvmStatic
        @AfterClass
        fun freePort() = TvStandIn.stop()
    }

    private fun string(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * Gives the active network just this transport through Robolectric's shadows, so the app sees
     * Wi-Fi or cellular without a real network.
     */
    private fun network(transport: Int) {
        val cm = rule.activity.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun waitText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNode needs exactly one match, so the dialog must show a single editable field; replacing
     * the text keeps an earlier address from lingering.
     */
    private fun connect(address: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(address)
        rule.onNodeWithText(string(R.string.connect)).performClick()
    }

    private fun openSettings() = rule.onNodeWithContentDescription(string(R.string.connection_settings)).performClick()

    @Test
    fun connectRemembersAddressThenDisconnects() {
        TvStandIn.device
        network(NetworkCapabilities.TRANSPORT_WIFI)
        rule.onNodeWithText(string(R.string.bottom_tv)).performClick()
        openSettings()
        connect("127.0.0.1")
        // The dialog closes on success; the TV screen's status row shows the connection.
        waitText(string(R.string.connected_to, "127.0.0.1"))
        rule.waitUntil(10_000) { rule.onAllNodesWithText(string(R.string.connect)).fetchSemanticsNodes().isEmpty() }

        // Recreation drops in-memory UI state, so a prefilled field afterwards shows the address
        // was remembered beyond it.
        rule.activityRule.scenario.recreate()
        openSettings()
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasText("127.0.0.1")).fetchSemanticsNodes().isNotEmpty() }
        waitText(string(R.string.disconnect))
        rule.onNodeWithText(string(R.string.disconnect)).performClick()
        waitText(string(R.string.disconnected_from, "127.0.0.1"))
    }

    @Test
    fun refusedConnectionsShowTheirMessages() {
        TvStandIn.device
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        openSettings()
        connect("127.0.0.1")
        waitText(string(R.string.wifi_required_message))

        network(NetworkCapabilities.TRANSPORT_WIFI)
        // 300 exceeds an IPv4 octet's 0–255 range.
        connect("300.1.2.3")
        waitText(string(R.string.invalid_ip_address))
        // Loopback, but nothing listens on 127.0.0.2:5555.
        connect("127.0.0.2")
        waitText(string(R.string.no_connection, "127.0.0.2:5555"))
    }

    @Test
    fun clientPushesBothWaysAndRunsShell() = runBlocking {
        TvStandIn.device
        val bytes = Random.nextBytes(300_000)
        val local = File(rule.activity.cacheDir, "payload.bin").apply { writeBytes(bytes) }
        val client = AdbClient(rule.activity, "127.0.0.1")
        assertTrue(client.connect())
        assertTrue(client.push(local.path, "/sdcard/Download/sync.bin", PushProgressCallback { _, _ -> true }))
        var sent = 0L
        assertTrue(client.push(local.path, "/data/local/tmp/new/shell.bin") { sent = it })
        // The expected 300000 shows the shell ran against the file just pushed and saw all of it.
        assertEquals("300000", client.shell("wc -c < '/data/local/tmp/new/shell.bin'"))
        client.disconnect()

        // This is checked after disconnect: the final progress value equals the whole 300000-byte
        // file.
        assertEquals(bytes.size.toLong(), sent)
        assertArrayEquals(bytes, TvStandIn.file("/sdcard/Download/sync.bin").readBytes())
        assertArrayEquals(bytes, TvStandIn.file("/data/local/tmp/new/shell.bin").readBytes())
    }

    @Test
    fun versionProbeSucceedsWhenTheHostAnswers() = runBlocking {
        val apk = File(rule.activity.cacheDir, "probe.apk").apply { writeBytes(byteArrayOf(1)) }
        ServerSocket(5555, 1, InetAddress.getByName("127.0.0.2")).use { server ->
            thread { server.accept().use { it.getInputStream().read(ByteArray(13)); it.getOutputStream().write("OKAY0004001f".toByteArray()) } }
            // The helper thread reads one chunk of at most 13 bytes without checking it. It then
            // answers OKAY, the four-hex-digit length 0004 and four payload characters. use closes
            // the server once connectAdb returns.
            assertTrue(connectAdb(apk.path, AdbClient(rule.activity, "127.0.0.2")))
        }
    }
}
