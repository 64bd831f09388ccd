// Sets up the phone under Robolectric for the tests and the start: its SIMs, its telephony services (TelephonyStandIns.kt),
// Shizuku's app and the Shizuku server (ShizukuServerStandIn.kt).
package com.github.symerio.stubs

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.PersistableBundle
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.android.internal.telephony.ICarrierConfigLoader
import com.android.internal.telephony.ISub
import com.android.internal.telephony.ITelephony
import com.github.symerio.manager.SimStatusReader
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.util.ReflectionHelpers
import rikka.shizuku.Shizuku

object PhoneStandIns {
    private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"

    private var sims: List<FakeSim> = emptyList()
    private var carrierConfig: CarrierConfigStandIn? = null

    /** carrier_config's overrideConfig throws (a failing write). */
    @Volatile var failWrites = false

    /** An override shows in getConfigForSubId only after this delay. */
    @Volatile var applyDelayMs = 0L

    /** Two SIMs, slot 1 and 2. */
    fun defaultSims() = listOf(
        FakeSim(1, 3, "China Telecom", "460", "11", "cn", "89860312345678901234", "China Telecom",
            TelephonyManager.NETWORK_TYPE_NR, 4, -85),
        FakeSim(2, 4, "Vodafone", "234", "15", "gb", "89441000304567890123", "Vodafone UK",
            TelephonyManager.NETWORK_TYPE_LTE, 2, -108, roaming = true),
    )

    /**
     * Sets up the phone under Robolectric: SIMs in SubscriptionManager and in the "isub", "carrier_config" and
     * "phone" services, Shizuku's app in the package manager, the Shizuku server stand-in handed to the client
     * (when running). Call before MainActivity starts.
     */
    fun setUp(sims: List<FakeSim> = defaultSims(), shizukuInstalled: Boolean = true, shizukuRunning: Boolean = true,
              shizukuPermitted: Boolean = true, grantOnRequest: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        this.sims = sims
        mirror()
        carrierConfig = CarrierConfigStandIn(sims)
        ShadowServiceManager.addBinderService("isub", ISub::class.java, SubStandIn(sims, ::mirror))
        ShadowServiceManager.addBinderService("carrier_config", ICarrierConfigLoader::class.java, carrierConfig)
        ShadowServiceManager.addBinderService("phone", ITelephony::class.java, PhoneStandIn(sims))
        if (shizukuInstalled) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = SHIZUKU_PACKAGE
                applicationInfo = ApplicationInfo().apply { packageName = SHIZUKU_PACKAGE }
            })
        }
        SimStatusReader.resetServiceCache()
        if (shizukuRunning) {
            Shizuku.onBinderReceived(ShizukuServerStandIn(shizukuPermitted, grantOnRequest), app.packageName)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Resets the Shizuku client, the stand-ins and their state. */
    fun tearDown() {
        for (listeners in listOf("RECEIVED_LISTENERS", "DEAD_LISTENERS", "PERMISSION_LISTENERS")) {
            ReflectionHelpers.getStaticField<MutableList<*>>(Shizuku::class.java, listeners).clear()
        }
        Shizuku.onBinderReceived(null, RuntimeEnvironment.getApplication().packageName)
        for ((field, value) in listOf("permissionGranted" to false, "shouldShowRequestPermissionRationale" to false,
                "binderReady" to false, "preV11" to false, "serverPatchVersion" to -1)) {
            ReflectionHelpers.setStaticField(Shizuku::class.java, field, value)
        }
        SimStatusReader.resetServiceCache()
        ShadowServiceManager.reset()
        ShadowSubscriptionManager.reset()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removePackage(SHIZUKU_PACKAGE)
        sims = emptyList()
        carrierConfig = null
        failWrites = false
        applyDelayMs = 0
    }

    /** The override carrier_config holds now, null if none. */
    fun overrideOf(subId: Int): PersistableBundle? = carrierConfig?.overrideOf(subId)

    fun displayNameOf(subId: Int): String? = sims.firstOrNull { it.subId == subId }?.displayName

    /** SubscriptionManager's public calls see the SIMs as they are now. */
    private fun mirror() {
        val sm = RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager::class.java)
        shadowOf(sm).setActiveSubscriptionInfoList(sims.map { it.subscriptionInfo() })
    }
}

/** PhoneStandIns.setUp before each test, tearDown after it. */
class PhoneRule(
    private val sims: List<FakeSim> = PhoneStandIns.defaultSims(),
    private val shizukuInstalled: Boolean = true,
    private val shizukuRunning: Boolean = true,
    private val shizukuPermitted: Boolean = true,
    private val grantOnRequest: Boolean = true,
) : ExternalResource() {
    override fun before() = PhoneStandIns.setUp(sims, shizukuInstalled, shizukuRunning, shizukuPermitted, grantOnRequest)
    override fun after() = PhoneStandIns.tearDown()
}
