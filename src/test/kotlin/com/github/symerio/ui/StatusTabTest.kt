package com.github.symerio.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.github.symerio.MainActivity
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.stubs.PhoneStandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StatusTabTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun tearDown() = PhoneStandIns.tearDown()

    /**
     * Counts nodes whose text equals this exactly, so labels that repeat can be checked once per
     * SIM.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun openStatusTab() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Status").performClick()
    }

    @Test fun showsEachSimAndRefreshReadsAgain() {
        PhoneStandIns.setUp()
        openStatusTab()
        compose.waitUntil(5_000) { count("SIM2") == 1 }
        listOf("China Telecom", "CN", "460 / 11", "Strong · -85 dBm", "Off", "898603**********1234",
            "Vodafone", "GB", "234 / 15", "Medium · -108 dBm", "Roaming", "894410**********0123")
            .forEach { assertEquals(it, true, count(it) >= 1) }
        // Both default SIMs show the same state label and Default, so each appears twice.
        assertEquals(2, count("就绪"))
        assertEquals(2, count("Default"))

        CarrierConfigManager.setCarrierConfig(RuntimeEnvironment.getApplication(), 4, "US", null)
        compose.onNodeWithContentDescription("Refresh").performClick()
        // subId 4 is SIM 2. The tab shows the change only after Refresh reads again, and only that
        // SIM becomes Overridden.
        compose.waitUntil(5_000) { count("Overridden") == 1 }
        assertEquals(1, count("US"))
    }

    @Test fun aPhoneWithoutSimShowsTheShizukuHint() {
        PhoneStandIns.setUp(sims = emptyList())
        openStatusTab()
        compose.waitUntil(5_000) { count("No SIM read. Check that Shizuku is running and permitted.") == 1 }
    }
}
