/*
 * Checks MainActivity's bottom navigation. The app opens on the Config tab, and selecting each tab
 * marks it selected and brings up a string that only its screen shows. Tabs are found by their
 * label plus the Selected semantics key, so a matching title on a screen is not clicked instead.
 * Config is visited last, so the check also covers coming back to it from another tab.
 */
package com.github.symerio.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.github.symerio.MainActivity
import com.github.symerio.R
import com.github.symerio.stubs.PhoneRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule(order = 0) val phone = PhoneRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)
    private fun tab(tab: MainTab) = compose.onNode(hasText(text(tab.labelRes)) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected))

    @Test
    fun startsOnConfigAndEachTabShowsItsScreen() {
        tab(MainTab.CONFIG).assertIsSelected()
        val marks = mapOf(
            MainTab.STATUS to R.string.status_title,
            MainTab.QUICK to R.string.quick_title,
            MainTab.PERSONALIZE to R.string.personalize_title,
            MainTab.SETTINGS to R.string.settings_subtitle,
            MainTab.CONFIG to R.string.sec_target_sim,
        )
        marks.forEach { (t, mark) ->
            tab(t).performClick()
            tab(t).assertIsSelected()
            // Screens may compose asynchronously, so each marker is polled for up to 5 s.
            compose.waitUntil(5000) { compose.onAllNodes(hasText(text(mark))).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
