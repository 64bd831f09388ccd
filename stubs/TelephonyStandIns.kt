// Stands in for the phone's telephony services that Robolectric lacks: "isub" (ISub), "carrier_config"
// (CarrierConfigLoader) and "phone" (ITelephony), each serving a SIM model (FakeSim) and only the calls the app makes.
package com.github.symerio.stubs

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.PersistableBundle
import android.telephony.CarrierConfigManager
import android.telephony.CellInfo
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.SignalStrength
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import com.android.internal.telephony.ICarrierConfigLoader
import com.android.internal.telephony.ISub
import com.android.internal.telephony.ITelephony
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.util.ReflectionHelpers

/** One SIM of the phone; slot is 1-based. */
data class FakeSim(val slot: Int, val subId: Int, val carrier: String, val mcc: String, val mnc: String,
                   val countryIso: String, val iccId: String, var displayName: String,
                   val networkType: Int, val signalLevel: Int, val signalDbm: Int, val roaming: Boolean = false) {

    internal fun subscriptionInfo(): SubscriptionInfo = SubscriptionInfoBuilder.newBuilder()
        .setId(subId).setSimSlotIndex(slot - 1).setCarrierName(carrier).setDisplayName(displayName)
        .setMcc(mcc).setMnc(mnc).setCountryIso(countryIso).setIccId(iccId)
        .setDataRoaming(if (roaming) SubscriptionManager.DATA_ROAMING_ENABLE else SubscriptionManager.DATA_ROAMING_DISABLE)
        .buildSubscriptionInfo()

    /** An LTE reading of [signalDbm] (0: none) at [signalLevel]. */
    internal fun signalStrength(): SignalStrength {
        val u = CellInfo.UNAVAILABLE
        val lte = CellSignalStrengthLte(u, signalDbm, u, u, u, u)
        ReflectionHelpers.setField(lte, "mLevel", signalLevel)
        return SignalStrength(CellSignalStrengthCdma(), CellSignalStrengthGsm(), CellSignalStrengthWcdma(),
            CellSignalStrengthTdscdma(), lte, CellSignalStrengthNr())
    }
}

/** A transaction code of an AIDL Stub, as its Proxy sends it. */
private fun transaction(stub: Class<*>, method: String): Int =
    stub.getDeclaredField("TRANSACTION_$method").apply { isAccessible = true }.getInt(null)

/** "isub": a Binder answering the ISub transactions the app sends (ISub.Stub would need all its 60 methods). */
internal class SubStandIn(private val sims: List<FakeSim>, private val onChange: () -> Unit) : Binder(), IInterface {
    private val getInfo = transaction(ISub.Stub::class.java, "getActiveSubscriptionInfo")
    private val getInfoList = transaction(ISub.Stub::class.java, "getActiveSubscriptionInfoList")
    private val setDisplayName = transaction(ISub.Stub::class.java, "setDisplayNameUsingSrc")

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != getInfo && code != getInfoList && code != setDisplayName) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(ISub::class.java.name)
        when (code) {
            getInfo -> {
                val subId = data.readInt()
                reply!!.writeNoException()
                reply.writeTypedObject(sims.firstOrNull { it.subId == subId }?.subscriptionInfo(), 0)
            }
            getInfoList -> {
                reply!!.writeNoException()
                reply.writeTypedList(sims.sortedBy { it.slot }.map { it.subscriptionInfo() })
            }
            else -> {
                val name = requireNotNull(data.readString()) { "setDisplayNameUsingSrc" }
                val subId = data.readInt()
                val sim = requireNotNull(sims.firstOrNull { it.subId == subId }) { "Cannot find subscription info with sub id $subId" }
                // An empty name falls back to the carrier's, as SubscriptionManagerService does for a user's name.
                sim.displayName = name.ifEmpty { sim.carrier }
                onChange()
                reply!!.writeNoException()
                reply.writeInt(1)
            }
        }
        return true
    }
}

/** "phone": a Binder answering ITelephony.getSignalStrength, the one ITelephony call SimStatusReader finds on SDK 35. */
internal class PhoneStandIn(private val sims: List<FakeSim>) : Binder(), IInterface {
    private val getSignalStrength = transaction(ITelephony.Stub::class.java, "getSignalStrength")

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != getSignalStrength) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(ITelephony::class.java.name)
        val subId = data.readInt()
        reply!!.writeNoException()
        reply.writeTypedObject(sims.firstOrNull { it.subId == subId }?.signalStrength(), 0)
        return true
    }
}

/**
 * "carrier_config": each SIM's base config (the platform defaults) and its override, which later overrides add to
 * and a null one clears, as in CarrierConfigLoader. A change shows in getConfigForSubId after
 * PhoneStandIns.applyDelayMs, as the loader applies it on its own thread.
 */
@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
internal class CarrierConfigStandIn(private val sims: List<FakeSim>) : ICarrierConfigLoader.Stub() {
    private val held = HashMap<Int, PersistableBundle>()
    private val shownBefore = HashMap<Int, PersistableBundle?>()
    private val showAt = HashMap<Int, Long>()

    @Synchronized
    fun overrideOf(subId: Int): PersistableBundle? = held[subId]?.takeUnless { it.isEmpty }

    private fun shown(subId: Int): PersistableBundle? =
        if (System.currentTimeMillis() >= (showAt[subId] ?: 0L)) held[subId] else shownBefore[subId]

    @Synchronized
    override fun getConfigForSubId(subId: Int, callingPackage: String?): PersistableBundle =
        CarrierConfigManager.getDefaultConfig().apply { shown(subId)?.let { putAll(it) } }

    @Synchronized
    override fun overrideConfig(subId: Int, overrides: PersistableBundle?, persistent: Boolean) {
        if (PhoneStandIns.failWrites) throw IllegalStateException("carrier_config refused the override of subId $subId")
        require(sims.any { it.subId == subId }) { "Invalid phoneId -1 for subId $subId" }
        shownBefore[subId] = shown(subId)
        held[subId] = if (overrides == null) PersistableBundle()
            else PersistableBundle(held[subId] ?: PersistableBundle()).apply { putAll(overrides) }
        showAt[subId] = System.currentTimeMillis() + PhoneStandIns.applyDelayMs
    }

    // The call arrives through Shizuku as shell, which holds MODIFY_PHONE_STATE.
    override fun overrideConfig_enforcePermission() {}

    override fun getConfigForSubIdWithFeature(subId: Int, callingPackage: String?, callingFeatureId: String?) =
        getConfigForSubId(subId, callingPackage)
    override fun notifyConfigChangedForSubId(subId: Int): Unit = unserved()
    override fun updateConfigForPhoneId(phoneId: Int, simState: String?): Unit = unserved()
    override fun getDefaultCarrierServicePackageName(): String = unserved()
    override fun getConfigSubsetForSubIdWithFeature(subId: Int, callingPackage: String?, callingFeatureId: String?,
                                                    keys: Array<String>?): PersistableBundle = unserved()

    private fun unserved(): Nothing = throw UnsupportedOperationException("not used by the app")
}
