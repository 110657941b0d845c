/*
 * Wraps an empty Compose test rule so the node finders work on a MainActivity launched through
 * ActivityScenarioRule, handing every ComposeTestRule member to the wrapped rule. apply nests the
 * scenario rule inside the compose rule, so the activity launches after the compose rule has set
 * up and closes before it tears down. Before either rule runs, it posts the UI dispatcher's lost
 * callback again. The activity getter reads the live instance from the scenario, so it only works
 * while a test body runs.
 */
package dev.silent27.appinstaller

import android.os.Handler
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import kotlin.coroutines.ContinuationInterceptor

/**
 * Compose test rule around a launched MainActivity. The library's createAndroidComposeRule needs a
 * ComponentActivity, and MainActivity is a BaseActivity (its own ComponentActivity): this one keeps
 * the same use (`rule.activity`, `rule.activityRule.scenario`, the node finders).
 */
class MainActivityRule(private val compose: ComposeTestRule = createEmptyComposeRule()) : ComposeTestRule by compose {
    val activityRule = ActivityScenarioRule(MainActivity::class.java)

    val activity: MainActivity
        get() {
            var current: MainActivity? = null
            // onActivity runs the block on the main thread before it returns, so current is
            // already set when the non-null assertion reads it.
            activityRule.scenario.onActivity { current = it }
            return current!!
        }

    override fun apply(base: Statement, description: Description): Statement {
        val inner = compose.apply(activityRule.apply(base, description), description)
        return object : Statement() {
            override fun evaluate() {
                // Runs before both rules set up, so a dispatch lost at the end of the previous
                // test is pending again before the activity starts composing.
                reviveUiDispatcher()
                inner.evaluate()
            }
        }
    }

    /**
     * Compose's AndroidUiDispatcher.Main lives on from test to test, but Robolectric empties the main
     * looper after each: a dispatch it had posted then is lost, and it posts no other while it counts
     * one as pending. Snapshot changes (applied on it) then stay pending and the test never idles.
     * This posts the lost callback again.
     */
    private fun reviveUiDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        fun field(name: String) = dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }
        // The callback is posted only while the dispatcher still marks a trampoline dispatch as
        // scheduled, so a dispatcher with nothing pending is left alone.
        if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
            (field("handler").get(dispatcher) as Handler).post(field("dispatchCallback").get(dispatcher) as Runnable)
        }
    }
}

/** Same call as the library's, for MainActivity (drop the library's import to use it). */
@Suppress("UNUSED_TYPE_PARAMETER")
inline fun <reified A : MainActivity> createAndroidComposeRule() = MainActivityRule()
