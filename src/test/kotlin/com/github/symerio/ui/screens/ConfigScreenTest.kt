package com.github.symerio.ui.screens

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.telephony.CarrierConfigManager.KEY_CARRIER_NAME_STRING
import android.telephony.CarrierConfigManager.KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.github.symerio.MainActivity
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.OperationState
import com.github.symerio.stubs.FakeSim
import com.github.symerio.stubs.PhoneStandIns
import com.github.symerio.stubs.PhoneStandIns.overrideOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Config tab through MainActivity, on the phone and Shizuku stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ConfigScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Kept so tearDown can close the activity, and so a gate test can close it to launch again
     * under a different setup.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * sims[0] is the SIM shown in row1 and selected at start; sims[1] is the one in row2.
     */
    private val sims = PhoneStandIns.defaultSims()
    private val row1 = "SIM 1 · China Telecom"
    private val row2 = "SIM 2 · Vodafone"

    @After fun tearDown() {
        scenario?.close()
        PhoneStandIns.tearDown()
        OperationState.reset()
    }

    private fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * running and permitted set the Shizuku state the gate sees; grant decides how a permission
     * request is answered.
     */
    private fun launch(running: Boolean = true, permitted: Boolean = true, grant: Boolean = true) {
        PhoneStandIns.setUp(shizukuRunning = running, shizukuPermitted = permitted, grantOnRequest = grant)
        start()
    }

    /**
     * Polls up to 5 s for a node with exactly this text, or containing it when substring is set.
     */
    private fun await(text: String, substring: Boolean = false) = compose.waitUntil(5000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        await(text)
        compose.onNodeWithText(text).performClick()
    }

    private fun override(sim: FakeSim) {
        // Writes through the manager, not the UI, so a test can begin with an override already
        // stored.
        CarrierConfigManager.setCarrierConfig(ApplicationProvider.getApplicationContext(), sim.subId, "JP", "NTT docomo")
    }

    private fun assertOverride(sim: FakeSim, country: String, carrier: String) {
        val bundle = overrideOf(sim.subId)!!
        // The bundle holds the country lower-cased, so it is upper-cased before comparing.
        assertEquals(country, bundle.getString(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING)?.uppercase())
        assertEquals(carrier, bundle.getString(KEY_CARRIER_NAME_STRING))
    }

    @Test fun gate_notInstalledOrNotRunning_saysWhich_opensShizuku_andLoadsOnceItRuns() {
        PhoneStandIns.setUp(shizukuInstalled = false)
        start()
        await("Shizuku is not installed")
        // Closed and torn down so the next launch sees a fresh Shizuku state.
        scenario!!.close()
        PhoneStandIns.tearDown()

        launch(running = false)
        await("Shizuku is not running")
        // Shizuku's launcher activity, for its launch intent
        val shizuku = ComponentName("moe.shizuku.privileged.api", "moe.shizuku.manager.MainActivity")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(shizuku)
        // Gives the package a launcher activity so the button's launch intent resolves.
        pm.addIntentFilterForActivity(shizuku, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        click("Open Shizuku")
        // The started intent targets the launcher activity registered above.
        scenario!!.onActivity { assertEquals(shizuku, shadowOf(it).nextStartedActivity.component) }
        // Shizuku starts: its binder arrives and the SIMs load
        PhoneStandIns.setUp()
        await(row1)
    }

    @Test fun gate_permissionGranted_loadsSims() {
        launch(permitted = false)
        click("Request permission")
        await(row1)
    }

    @Test fun gate_permissionDenied_saysSo() {
        launch(permitted = false, grant = false)
        click("Request permission")
        await("Shizuku permission denied")
        // After the denial, the gate still explains why permission is needed.
        compose.onNodeWithText("Shizuku permission is needed").assertExists()
    }

    @Test fun chooseSim_showsEachSimsConfig_andItsState() {
        PhoneStandIns.setUp()
        override(sims[1])
        start()
        await(row1)
        // SIM 1 is selected at start and has no override, while SIM 2 was overridden before
        // launch.
        compose.onNodeWithText("No override").assertExists()
        click(row1)
        // The sheet's rows carry each SIM's current config
        compose.onNode(hasText(row2) and hasText("JP · NTT docomo")).performClick()
        await("Overridden")
        compose.onNodeWithText("NTT docomo").assertExists()
    }

    @Test fun save_writesCountryAndCarrier_orSaysItFailed() {
        launch()
        click("Country code")
        click("Japan (JP)")
        click("Carrier name")
        // Each field opens a list and the picked entry fills it; the carrier preset writes its
        // full name.
        click("Japan docomo")
        click("Save config")
        await("Config saved")
        assertOverride(sims[0], "JP", "NTT docomo")
        await("Overridden")

        // With writes failing, the same save reports the failure instead of Config saved.
        PhoneStandIns.failWrites = true
        click("Save config")
        await("Save failed", substring = true)
    }

    @Test fun resetSim_clearsOnlyItsOverride() {
        PhoneStandIns.setUp()
        sims.forEach(::override)
        start()
        // Acts on the selected SIM, SIM 1, and leaves SIM 2's override in place.
        click("Reset this SIM")
        await("Config restored")
        assertNull(overrideOf(sims[0].subId))
        assertNotNull(overrideOf(sims[1].subId))
        await("No override")
    }

    @Test fun resetAll_clearsEveryOverride() {
        PhoneStandIns.setUp()
        sims.forEach(::override)
        start()
        click("Reset all SIMs")
        await("All SIMs restored")
        sims.forEach { assertNull(overrideOf(it.subId)) }
    }

    @Test fun oneWriteAtATime_busyWhileAnotherRuns_andCancelled() {
        launch()
        click("Country code")
        click("Japan (JP)")
        compose.onNodeWithText("Carrier name to show").performTextInput("Mine")
        // Holds the operation slot as if another task were running.
        OperationState.begin()
        click("Save config")
        await("Another operation is running")
        // The save is refused before any write, so SIM 1 has no override.
        assertNull(overrideOf(sims[0].subId))
        OperationState.end()

        PhoneStandIns.applyDelayMs = 60_000
        click("Save config")
        await("Saving…")
        // Polled because cancelAll returns false until the save's worker has marked itself
        // running.
        compose.waitUntil(5000) { OperationState.cancelAll() }
        await("Operation cancelled")
    }

    @Test fun form_customCodeOverPreset_andDraftKeptPerSlot() {
        launch()
        click("Country code")
        click("Japan (JP)")
        click("Country code")
        // The custom row closes the long country list
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("China (CN)")))
            .performScrollToNode(hasText("Custom"))
        click("Custom")
        val code = "Two-letter code, e.g. JP"
        compose.onNodeWithText(code).performTextInput("usa")
        compose.onNodeWithText("Carrier name to show").performTextInput("Mine")
        // Only a two-letter code can be saved, as a backup's restore writes no other
        compose.onNodeWithText("Save config").assertIsNotEnabled()
        compose.onNodeWithText(code).performTextReplacement("kr")
        compose.onNodeWithText("Save config").assertIsEnabled()

        // SIM 2 has a form of its own; SIM 1's comes back
        click(row1)
        click(row2)
        // SIM 2 shows its own form, which has no custom code field.
        compose.onNodeWithText(code).assertDoesNotExist()
        click(row2)
        click(row1)
        click("Save config")
        await("Config saved")
        // The custom code wins over the preset picked first, and the draft typed for SIM 1 is the
        // one saved after switching back.
        assertOverride(sims[0], "KR", "Mine")
    }
}
