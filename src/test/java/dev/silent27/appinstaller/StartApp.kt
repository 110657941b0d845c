/*
 * Launches MainActivity on a fixed 360x740 dp xhdpi screen with native graphics. It draws the
 * decor view into a bitmap saved as PNG, then walks the semantics tree to print every text and
 * content description. It passes only if the app name, the phone installation title and both
 * bottom bar labels are among the collected texts.
 */
package dev.silent27.appinstaller

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: launches MainActivity, saves target/start-screen.png and prints the texts on screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        val activity = rule.activity
        val decor = activity.window.decorView
        // waitForIdle above gives the decor view its layout; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Drawn on the UI thread, where views must be touched.
        rule.runOnUiThread { decor.draw(Canvas(bitmap)) }
        // A relative path, resolved against the test's working directory.
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            // Content descriptions are put in brackets so they read apart from visible text in the
            // printout.
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach(::walk)
        }
        walk(rule.onRoot().fetchSemanticsNode())
        println("Screenshot: ${png.absolutePath}\nOn screen:\n" + texts.joinToString("\n") { "  $it" })
        for (expected in listOf(R.string.app_name, R.string.phone_installation, R.string.bottom_phone, R.string.bottom_tv).map(activity::getString)) {
            assertTrue("missing on screen: $expected", expected in texts)
        }
    }
}
