package com.github.symerio.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.github.symerio.MainActivity
import com.github.symerio.R
import com.github.symerio.data.SettingsStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.stubs.PhoneRule
import com.github.symerio.stubs.PhoneStandIns
import com.github.symerio.ui.theme.DarkPrimaryContainer
import com.github.symerio.ui.theme.KrfrLinkSoft
import com.github.symerio.ui.theme.OceanLinkSoft
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PersonalizeTest {
    @get:Rule(order = 0) val phone = PhoneRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)
    /**
     * Matching the label together with the Selected key picks the navigation item, not other text
     * that shares the label.
     */
    private fun openTab(tab: MainTab) = compose.onNode(hasText(text(tab.labelRes)) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).performClick()
    /**
     * Polls for up to 8 s because the screens load their content asynchronously.
     */
    private fun waitFor(s: String) = compose.waitUntil(8000) { compose.onAllNodes(hasText(s)).fetchSemanticsNodes().isNotEmpty() }
    private fun recreate() { compose.activityRule.scenario.recreate(); compose.waitForIdle() }

    /**
     * Reads one ARGB pixel of the whole window as drawn, so the value includes the background
     * behind the cards.
     */
    private fun windowPixel(x: Int, y: Int): Int {
        compose.waitForIdle()
        val root = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap.getPixel(x, y)
    }

    /** The header badge is drawn in the scheme's primaryContainer. */
    private fun badgeColor(): Int {
        openTab(MainTab.PERSONALIZE)
        compose.waitForIdle()
        // Scrolls the badge into view and samples the pixel one step in from its top-left corner.
        val bounds = compose.onNodeWithText("PE").performScrollTo().fetchSemanticsNode().boundsInWindow
        return windowPixel(bounds.left.toInt() + 1, bounds.top.toInt() + 1)
    }

    @Test
    fun themeModeAndColourStyleApplyAtOnceAndStay() {
        // With nothing saved yet, the badge starts in the default style's colour.
        assertEquals(KrfrLinkSoft.toArgb(), badgeColor())
        compose.onNodeWithText(text(R.string.style_ocean_blue)).performScrollTo().performClick()
        assertEquals(com.github.symerio.ui.theme.ThemeStyle.OCEAN_BLUE, SettingsStore.readThemeStyle(compose.activity))
        assertEquals(OceanLinkSoft.toArgb(), badgeColor())
        compose.onNodeWithText(text(R.string.style_paper_green)).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.theme_dark)).performScrollTo().performClick()
        // Dark mode draws the badge in the dark container colour, whichever style was picked last.
        assertEquals(DarkPrimaryContainer.toArgb(), badgeColor())
        recreate()
        // Getting the same colour after recreate shows the choice was stored, not just held by the
        // running activity.
        assertEquals(DarkPrimaryContainer.toArgb(), badgeColor())
    }

    @Test
    fun languageSwitchesScreensAndTheCodesTexts() {
        openTab(MainTab.PERSONALIZE)
        // Switching language also changes the strings LogTexts hands out, not only the Compose
        // screens, and the choice outlives recreate.
        compose.onNodeWithText("简体中文").performClick()
        compose.waitForIdle()
        waitFor("配置")
        assertEquals("（暂无日志）", LogTexts.t("no_logs"))
        openTab(MainTab.QUICK)
        waitFor("香港 CMHK")
        recreate()
        waitFor("配置")
    }

    @Test
    fun backgroundIsCopiedShownAndCleared() {
        val picked = File(compose.activity.cacheDir, "picked.png")
        val red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
        // Writes a 20 by 20 solid red PNG as the file the picker will return.
        picked.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        openTab(MainTab.PERSONALIZE)
        // Sampled before any background is set, to compare with the pixel after clearing.
        val plain = windowPixel(1, 1)
        compose.onNodeWithText(text(R.string.pick_image)).performScrollTo().performClick()
        val shadow = shadowOf(compose.activity)
        // Answers the image picker that the button started, returning the file's URI.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor(text(R.string.bg_picked_ok))
        // The image is copied into the app's own files directory, and the path of that copy is
        // what gets stored.
        val stored = File(compose.activity.filesDir, "custom_bg.png")
        assertEquals(stored.absolutePath, SettingsStore.readBackgroundPath(compose.activity))
        // A window pixel outside the cards takes the image's red tint, behind every tab and after a recreate.
        val tinted = windowPixel(1, 1)
        assert(android.graphics.Color.red(tinted) > android.graphics.Color.green(tinted) + 60) { Integer.toHexString(tinted) }
        openTab(MainTab.STATUS)
        assertEquals(tinted, windowPixel(1, 1))
        recreate()
        assertEquals(tinted, windowPixel(1, 1))
        openTab(MainTab.PERSONALIZE)
        compose.onNodeWithText(text(R.string.clear_image)).performScrollTo().performClick()
        waitFor(text(R.string.bg_cleared))
        assertEquals(null, SettingsStore.readBackgroundPath(compose.activity))
        // Clearing restores the exact pixel seen before a background was chosen.
        assertEquals(plain, windowPixel(1, 1))
    }

    @Test
    fun simDisplayNameSavesAndResets() {
        val sim1 = PhoneStandIns.defaultSims().first { it.slot == 1 }
        openTab(MainTab.PERSONALIZE)
        waitFor("SIM1")
        // The first text field belongs to SIM 1, matching the first Save and Reset buttons used
        // next.
        compose.onAllNodes(hasSetTextAction()).onFirst().performScrollTo().performTextReplacement("Travel")
        compose.onAllNodes(hasText(text(R.string.save))).onFirst().performScrollTo().performClick()
        waitFor(text(R.string.name_saved))
        assertEquals("Travel", PhoneStandIns.displayNameOf(sim1.subId))
        compose.onAllNodes(hasText(text(R.string.reset_btn))).onFirst().performScrollTo().performClick()
        waitFor(text(R.string.name_reset))
        // Reset puts back the carrier's name rather than leaving the name blank.
        assertEquals(sim1.carrier, PhoneStandIns.displayNameOf(sim1.subId))
    }
}
