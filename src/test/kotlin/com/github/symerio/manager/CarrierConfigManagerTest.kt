package com.github.symerio.manager

import android.telephony.CarrierConfigManager.KEY_CARRIER_NAME_STRING
import android.telephony.CarrierConfigManager.KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING
import android.telephony.TelephonyManager
import com.github.symerio.stubs.FakeSim
import com.github.symerio.stubs.PhoneRule
import com.github.symerio.stubs.PhoneStandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CarrierConfigManagerTest {
    @get:Rule val phone = PhoneRule()
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * LogStore outlives a single test, so entries left by an earlier test would break the checks
     * on the last log line.
     */
    @Before fun clearLogs() = LogStore.clear()

    /**
     * Looks a SIM up by slot, not subId; single fails the test if no card, or more than one, has
     * that slot. currentConfig is a map keyed by the labels the app displays, and it is empty when
     * nothing is overridden.
     */
    private fun configOf(slot: Int) = CarrierConfigManager.getSimCards(context).single { it.slot == slot }.currentConfig

    @Test fun writesTheOverrideAndReadsItBack() {
        val result = CarrierConfigManager.setCarrierConfig(context, 4, "US", "T-Mobile USA")
        assertEquals(emptyList<String>(), result.warnings)
        // The override bundle holds the country lower-cased, while currentConfig on the next line
        // shows it upper-cased, so the write turns US into us.
        assertEquals("us", PhoneStandIns.overrideOf(4)!!.getString(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING))
        assertEquals(mapOf("国家码" to "US", "运营商名称" to "T-Mobile USA"), configOf(2))
        assertEquals(emptyMap<String, String>(), configOf(1))

        // A null value leaves that field unset.
        CarrierConfigManager.setCarrierConfig(context, 3, null, "Mine")
        assertFalse(PhoneStandIns.overrideOf(3)!!.containsKey(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING))
        // subId 3 is slot 1; only the carrier entry appears because no country was given.
        assertEquals(mapOf("运营商名称" to "Mine"), configOf(1))
    }

    @Test fun anOverrideThatShowsLateGivesAWarning() {
        // Far longer than the manager waits for the override to show, so the read-back gives up
        // while the write itself is still held.
        PhoneStandIns.applyDelayMs = 60_000
        val result = CarrierConfigManager.setCarrierConfig(context, 3, "JP", null)
        assertEquals(1, result.warnings.size)
        assertTrue(result.warnings[0].startsWith("Config submitted but confirmation timed out subId=3"))
        // The timeout is a warning, not a failure: the override is still stored, and the same text
        // is logged at level W.
        assertEquals("jp", PhoneStandIns.overrideOf(3)!!.getString(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING))
        assertTrue(LogStore.snapshot().any { it.level == "W" && it.message == result.warnings[0] })
    }

    @Test fun resetClearsOneSimAndRestoreAllClearsEvery() {
        CarrierConfigManager.setCarrierConfig(context, 3, "HK", "CMHK")
        CarrierConfigManager.setCarrierConfig(context, 4, "HK", "HKT")
        // Resetting one subId removes its whole bundle, so overrideOf returns null rather than an
        // empty bundle, and the other SIM keeps its values.
        assertEquals(emptyList<String>(), CarrierConfigManager.resetCarrierConfig(context, 3).warnings)
        assertNull(PhoneStandIns.overrideOf(3))
        assertEquals("HKT", PhoneStandIns.overrideOf(4)!!.getString(KEY_CARRIER_NAME_STRING))

        CarrierConfigManager.setCarrierConfig(context, 3, "MO", null)
        CarrierConfigManager.restoreAllToUnset(context)
        // The summary line ends with the number of cards; the two default SIMs give cards=2.
        assertTrue(LogStore.snapshot().last().message.let { it.startsWith("Reset all SIMs done") && it.endsWith("cards=2") })
        assertTrue(CarrierConfigManager.getSimCards(context).all { it.currentConfig.isEmpty() })
    }

    @Test fun failuresThrowTheirCause() {
        PhoneStandIns.failWrites = true
        val write = runCatching { CarrierConfigManager.setCarrierConfig(context, 3, "JP", null) }.exceptionOrNull()
        assertTrue(write is IllegalStateException)
        val reset = runCatching { CarrierConfigManager.resetCarrierConfig(context, 3) }.exceptionOrNull()
        assertTrue(reset is IllegalStateException)
        assertEquals("E", LogStore.snapshot().last().level)
        assertTrue(LogStore.snapshot().last().message.startsWith("Restore failed: "))

        // Without Shizuku's permission the server refuses every call.
        PhoneStandIns.tearDown()
        PhoneStandIns.setUp(shizukuPermitted = false)
        // getSimCards throws, and toSimCardsUserMessage turns that error into the permission hint
        // shown to the user; getSimDisplayName returns null instead of throwing.
        val read = runCatching { CarrierConfigManager.getSimCards(context) }.exceptionOrNull()!!
        assertEquals("权限不足，请检查 Shizuku 是否已授权", read.toSimCardsUserMessage())
        assertNull(CarrierConfigManager.getSimDisplayName(3))
    }

    @Test fun setsAndClearsTheSimDisplayName() {
        assertTrue(SubscriptionHiddenApi.setSimDisplayName(4, "Travel"))
        assertEquals("Travel", CarrierConfigManager.getSimDisplayName(4))
        // null clears it back to the carrier's name.
        SubscriptionHiddenApi.setSimDisplayName(4, null)
        assertEquals("Vodafone", PhoneStandIns.displayNameOf(4))
        // An unknown subId is rejected with IllegalArgumentException rather than a false result.
        assertTrue(runCatching { SubscriptionHiddenApi.setSimDisplayName(9, "X") }.exceptionOrNull() is IllegalArgumentException)
    }
}

@RunWith(RobolectricTestRunner::class)
class SimStatusReaderTest {
    /**
     * subId is slot + 10, so the three SIMs are subIds 11, 12 and 13, all with country us and the
     * given ICCID and signal.
     */
    private fun sim(slot: Int, iccId: String, level: Int, dbm: Int) = FakeSim(slot, slot + 10, "C$slot", "310", "260",
        "us", iccId, "C$slot", TelephonyManager.NETWORK_TYPE_LTE, level, dbm)

    @get:Rule val phone = PhoneRule(sims = listOf(
        sim(1, "8901260123456789012", 3, -95), sim(2, "1234567", 0, -110), sim(3, "", 0, 0)))

    @Test fun masksTheIccIdAndMapsTheSignal() {
        val context = RuntimeEnvironment.getApplication()
        // subId 12 is slot 2; its lower-case ca is reported as CA, and only that SIM has
        // hasOverride true.
        CarrierConfigManager.setCarrierConfig(context, 12, "ca", null)
        val status = SimStatusReader.readAll(context, CarrierConfigManager.getSimCards(context))
        // The 19-digit ICCID keeps its first six and last four digits with nine stars between. The
        // 7-digit one is shown whole behind four stars, and an empty ICCID gives the not-permitted
        // label.
        assertEquals(listOf("890126*********9012", "****1234567", "未授权读取"), status.map { it.iccidMasked })
        // Level 0 with a dBm reading shows one bar; no reading stays at none.
        assertEquals(listOf(3 to -95, 1 to -110, 0 to 0), status.map { it.signalLevel to it.signalDbm })
        assertEquals(listOf("US", "CA", "US"), status.map { it.countryIso })
        assertEquals(listOf(false, true, false), status.map { it.hasOverride })
    }
}
