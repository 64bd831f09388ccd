package com.github.symerio.ui

import android.telephony.CarrierConfigManager.KEY_CARRIER_NAME_STRING
import android.telephony.CarrierConfigManager.KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.github.symerio.MainActivity
import com.github.symerio.R
import com.github.symerio.data.QuickPresets
import com.github.symerio.manager.OperationState
import com.github.symerio.stubs.PhoneRule
import com.github.symerio.stubs.PhoneStandIns
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickPresetTest {
    @get:Rule(order = 0) val phone = PhoneRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val preset = QuickPresets.presets.first()
    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)
    private fun openTab(tab: MainTab) = compose.onNode(hasText(text(tab.labelRes)) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).performClick()
    private fun waitFor(s: String, substring: Boolean = false) =
        compose.waitUntil(8000) { compose.onAllNodes(hasText(s, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun applyToSim2() {
        // OperationState is process-wide, so a busy flag left by another test would block the
        // apply.
        OperationState.reset()
        openTab(MainTab.QUICK)
        waitFor("SIM2")
        compose.onNodeWithText("SIM2").performClick()
        // Picks the SIM first, then taps the preset by its English name to apply it.
        compose.onNodeWithText(preset.enName).performClick()
    }

    @Test
    fun appliesPresetToTheChosenSimAndStatusShowsIt() {
        val sim2 = PhoneStandIns.defaultSims().first { it.slot == 2 }
        applyToSim2()
        waitFor(text(R.string.preset_applied, 2, preset.enName))
        val override = PhoneStandIns.overrideOf(sim2.subId)!!
        // The country is compared ignoring case because the override holds it lower-cased.
        assert(override.getString(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING).equals(preset.countryCode, ignoreCase = true))
        assert(override.getString(KEY_CARRIER_NAME_STRING) == preset.carrierName)
        // Only the chosen SIM gets an override; SIM 1 keeps none.
        assert(PhoneStandIns.overrideOf(PhoneStandIns.defaultSims().first { it.slot == 1 }.subId) == null)

        openTab(MainTab.STATUS)
        waitFor(text(R.string.overridden))
        compose.onNodeWithText(preset.countryCode).assertExists()
    }

    @Test
    fun failedApplySaysSo() {
        PhoneStandIns.failWrites = true
        applyToSim2()
        // An empty argument leaves only the message's fixed part, which is matched as a substring
        // so any failure cause passes.
        waitFor(text(R.string.apply_failed, ""), substring = true)
        // A failed apply still ends the operation, so a later one can start.
        assert(!OperationState.isRunning())
    }
}
