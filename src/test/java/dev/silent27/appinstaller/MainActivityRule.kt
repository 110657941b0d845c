package dev.silent27.appinstaller

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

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
            activityRule.scenario.onActivity { current = it }
            return current!!
        }

    override fun apply(base: Statement, description: Description): Statement =
        compose.apply(activityRule.apply(base, description), description)
}

/** Same call as the library's, for MainActivity (drop the library's import to use it). */
@Suppress("UNUSED_TYPE_PARAMETER")
inline fun <reified A : MainActivity> createAndroidComposeRule() = MainActivityRule()
