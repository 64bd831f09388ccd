/*
 * Robolectric tests for BackupManager's JSON export and parse and for applying slot configs.
 * PhoneRule and PhoneStandIns stand in for the phone, recording the override written for each
 * subId.
 */
package com.github.symerio.manager

import android.telephony.CarrierConfigManager.KEY_CARRIER_NAME_STRING
import android.telephony.CarrierConfigManager.KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING
import com.github.symerio.manager.BackupManager.SlotConfig
import com.github.symerio.model.SimCardInfo
import com.github.symerio.stubs.PhoneRule
import com.github.symerio.stubs.PhoneStandIns
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackupManagerTest {
    @get:Rule val phone = PhoneRule()
    private val context get() = RuntimeEnvironment.getApplication()

    @Test fun exportsBySlotAndParsesItBack() {
        // The export is ordered by slot, not by input order. The country is uppercased and the
        // carrier trimmed, and a card without config entries gives empty strings.
        val json = BackupManager.exportJson(listOf(
            SimCardInfo(2, 4, "B", mapOf("国家码" to "us", "运营商名称" to " AT&T ")), SimCardInfo(1, 3, "A")))
        // The export marks itself with the app field "krfr".
        assertEquals("krfr", JSONObject(json).getString("app"))
        assertEquals(listOf(SlotConfig(1, "", ""), SlotConfig(2, "US", "AT&T")), BackupManager.parseJson(json))
    }

    @Test fun parseRejectsOtherFilesAndSkipsBadSlots() {
        // A file from another app is rejected. "KRFR" is accepted, so the check ignores case, and
        // a missing slots array gives an empty list.
        assertTrue(runCatching { BackupManager.parseJson("""{"app":"other","slots":[]}""") }
            .exceptionOrNull() is IllegalArgumentException)
        assertEquals(emptyList<SlotConfig>(), BackupManager.parseJson("""{"app":"KRFR"}"""))
        // Slot 0 and an entry without a slot are skipped. " jp" is trimmed and uppercased to "JP".
        assertEquals(listOf(SlotConfig(2, "JP", "")),
            BackupManager.parseJson("""{"app":"krfr","slots":[{"slot":0},{"countryCode":"CN"},{"slot":2,"countryCode":" jp"}]}"""))
    }

    @Test fun applyWritesPresentSlotsAndSkipsTheRest() {
        // Pre-seeds an override on subId 3, which the test expects slot 1 to clear.
        CarrierConfigManager.setCarrierConfig(context, 3, "HK", "CMHK")
        val applied = BackupManager.applyBackup(context,
            listOf(SlotConfig(1, "", ""), SlotConfig(2, "USA", "Verizon"), SlotConfig(3, "JP", "au")))
        assertEquals(2, applied)
        // Empty country and carrier clear slot 1; a country that is not 2 letters is left unset.
        assertNull(PhoneStandIns.overrideOf(3))
        assertEquals("Verizon", PhoneStandIns.overrideOf(4)!!.getString(KEY_CARRIER_NAME_STRING))
        // "USA" is not two letters, so slot 2 keeps the carrier name but gets no country override.
        assertFalse(PhoneStandIns.overrideOf(4)!!.containsKey(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING))

        // With writes forced to fail, no slot counts as applied.
        PhoneStandIns.failWrites = true
        assertEquals(0, BackupManager.applyBackup(context, listOf(SlotConfig(1, "JP", ""), SlotConfig(2, "", ""))))
    }
}
