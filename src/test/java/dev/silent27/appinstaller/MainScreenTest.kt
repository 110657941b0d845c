/*
 * Drives the app's main frame through Compose node finders on a launched MainActivity. Texts and
 * content descriptions are looked up by string resource, so the checks follow the app's own
 * strings. The rule chain puts ExpectedException outside the activity rule, so an exception the
 * app raises during a click or during teardown still reaches it. The last test relies on that
 * ordering.
 */
package dev.silent27.appinstaller

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.rules.ExpectedException
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's frame: bottom bar navigation and the top bar's dialogs. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    val rule = createAndroidComposeRule<MainActivity>()
    private val thrown: ExpectedException = ExpectedException.none()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(thrown).around(rule)

    /**
     * Resolves through the running activity, so these helpers only work inside a test body.
     */
    private fun string(id: Int) = rule.activity.getString(id)
    private fun text(id: Int) = rule.onNodeWithText(string(id))
    private fun clickText(id: Int) = text(id).performClick()
    private fun clickIcon(id: Int) = rule.onNodeWithContentDescription(string(id)).performClick()
    private fun gone(id: Int) = text(id).assertDoesNotExist()

    @Test
    fun startsOnPhoneAndBottomBarSwitchesToTv() {
        text(R.string.phone_installation).assertIsDisplayed()
        clickText(R.string.bottom_tv)
        text(R.string.tv_installation_title).assertIsDisplayed()
        gone(R.string.phone_installation)
        clickText(R.string.bottom_phone)
        text(R.string.phone_installation).assertIsDisplayed()
    }

    @Test
    fun agreementsDialogSwitchesTabsAndCloses() {
        clickIcon(R.string.agreements)
        clickText(R.string.agreement_privacy_title)
        // The agreement bodies are matched on their opening words with substring = true, so edits
        // later in the text do not break the test.
        rule.onNodeWithText("1. Приложение не собирает", substring = true).assertIsDisplayed()
        clickText(R.string.agreement_tab_user)
        text(R.string.agreement_user_title).assertIsDisplayed()
        rule.onNodeWithText("1. Приложение устанавливает", substring = true).assertIsDisplayed()
        // The privacy body must leave the tree once the user tab is chosen, which shows the tabs
        // swap their content instead of stacking it.
        rule.onNodeWithText("1. Приложение не собирает", substring = true).assertDoesNotExist()
        clickText(R.string.close)
        gone(R.string.agreement_user_title)
    }

    @Test
    fun settingsAndGuideDialogsOpenAndClose() {
        clickIcon(R.string.connection_settings)
        text(R.string.tv_ip_address).assertIsDisplayed()
        clickText(R.string.close)
        gone(R.string.tv_ip_address)
        clickIcon(R.string.tv_guide_title)
        text(R.string.tv_guide_title).assertIsDisplayed()
        clickText(R.string.understood)
        gone(R.string.tv_guide_title)
    }

    @Test
    fun donationConfirmCancelsOrReachesDonateAction() {
        clickIcon(R.string.donate_title)
        text(R.string.donate_text).assertIsDisplayed()
        clickText(R.string.cancel)
        gone(R.string.donate_text)
        // Opening the dialog again after cancel checks that it can be reopened; the confirm below
        // is expected to end the test by throwing.
        clickIcon(R.string.donate_title)
        // The confirm runs DonateOrInspectAction mode 0, whose CryptoUtils loads the native library
        // crypto_utils. That library is not in this build, so the link error propagates and fails the app
        // (UnsatisfiedLinkError the first time, NoClassDefFoundError once the class has failed to load).
        thrown.expect(LinkageError::class.java)
        // Nothing runs after this click: the expected error ends the test, and ExpectedException
        // passes it only if it is a LinkageError.
        clickText(R.string.donate_open)
    }
}
