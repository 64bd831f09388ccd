/*
 * Reads a status snapshot for each SIM by reaching the system telephony services through
 * reflection. readAll hands each card to readOne, in parallel when there is more than one card.
 * readOne asks the subscription service for MCC, MNC, country and ICCID, and the phone service for
 * network type and signal, then merges these with the card's own data into a SimStatusInfo. Both
 * service proxies are looked up through ServiceManager, wrapped in a ShizukuBinderWrapper and kept
 * until resetServiceCache clears them, while reflected methods are cached by a signature key.
 * Reflection failures are caught and become placeholders such as "—" or 0.
 */
package com.github.symerio.manager

import android.content.Context
import android.os.Build
import android.os.IBinder
import android.telephony.TelephonyManager
import com.github.symerio.R
import com.github.symerio.model.SimCardInfo
import com.github.symerio.model.SimStatusInfo
import java.lang.reflect.Method
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.lsposed.hiddenapibypass.HiddenApiBypass
import rikka.shizuku.ShizukuBinderWrapper

object SimStatusReader {

    /**
     * Keyed as "class#name#paramCount#firstParamType", with "*" when no type is given, so
     * "getNetworkType" with one int parameter and with no type filter are cached separately.
     */
    private val methodCache = ConcurrentHashMap<String, Method>()

    /**
     * Shared by the worker threads of readAll, so the field is volatile and a proxy resolved on
     * one thread is seen by the others.
     */
    @Volatile private var cachedITelephony: Any? = null
    @Volatile private var cachedISub: Any? = null

    /**
     * Runs on first access to the object, so the exemptions are in place before any reflective
     * lookup below.
     */
    init {
        // 放开隐藏 API 访问限制，以便反射调用 ServiceManager 与 ISub/ITelephony 的 Stub
        HiddenApiBypass.addHiddenApiExemptions("L")
        HiddenApiBypass.addHiddenApiExemptions("I")
    }

    /**
     * Takes the first public method, inherited ones included, whose name and arity match, checking
     * only the first parameter's type. Only hits are cached, so a missing method is searched for
     * again on every call.
     */
    private fun findMethod(target: Any, name: String, paramCount: Int, paramType: Class<*>? = null): Method? {
        val key = target.javaClass.name + "#" + name + "#" + paramCount + "#" + (paramType?.name ?: "*")
        methodCache[key]?.let { return it }
        val method = target.javaClass.methods.firstOrNull { m ->
            m.name == name && m.parameterTypes.size == paramCount &&
                (paramType == null || m.parameterTypes[0] == paramType)
        }
        if (method != null) methodCache[key] = method
        return method
    }

    /**
     * Makes the next getSubscriptionInfo or getITelephony call look up a fresh binder instead of
     * reusing the held proxy.
     */
    fun resetServiceCache() {
        cachedISub = null
        cachedITelephony = null
    }

    /** 并行读取全部 SIM 卡状态，返回结果列表与 [baseCards] 一一对应。 */
    @Suppress("DEPRECATION")
    fun readAll(context: Context, baseCards: List<SimCardInfo>): List<SimStatusInfo> {
        val startMs = System.currentTimeMillis()
        val result = if (baseCards.size <= 1) {
            baseCards.map { readOne(context, it) }
        } else {
            // Pool size is capped at 4, so ten cards run at most four readOne calls at a time.
            val pool = Executors.newFixedThreadPool(minOf(baseCards.size, 4))
            try {
                // Futures are collected in submission order, so result i belongs to baseCards[i];
                // get() blocks and rethrows any readOne failure wrapped in an ExecutionException.
                baseCards.map { sim -> pool.submit(Callable { readOne(context, sim) }) }
                    .map { future -> future.get() }
            } finally {
                pool.shutdown()
            }
        }
        // Logs the elapsed milliseconds and the number of results.
        LogStore.i(LogTexts.t("sim_status_done", System.currentTimeMillis() - startMs, result.size))
        return result
    }

    @Suppress("DEPRECATION")
    private fun readOne(context: Context, card: SimCardInfo): SimStatusInfo {
        val subInfo = getSubscriptionInfo(card.subId)
        // Zero, negative or unreadable values become "—".
        val mccStr = subInfo?.let { reflectInt(it, "getMcc") }
            ?.takeIf { it > 0 }?.toString() ?: "—"
        val mncStr = subInfo?.let { reflectInt(it, "getMnc") }
            ?.takeIf { it > 0 }?.toString() ?: "—"
        // Precedence: a non-blank "国家码" override from the card config, uppercased; else "CN" when
        // the MCC is "460"; else the subscription's ISO uppercased, with an empty or missing value
        // giving "—".
        val countryIso = card.currentConfig["国家码"]
            ?.takeIf { it.isNotBlank() }
            ?.uppercase()
            ?: if (mccStr == "460") "CN"
            else subInfo?.let { reflectString(it, "getCountryIso") }?.uppercase()?.ifEmpty { null } ?: "—"
        // Roaming is true only when getDataRoaming returns exactly 1.
        val dataRoaming = subInfo?.let { reflectInt(it, "getDataRoaming") == 1 } ?: false
        val iccId = subInfo?.let { reflectString(it, "getIccId") }.orEmpty()

        val networkType = readNetworkType(card.subId)
        val (signalLevel, signalDbm) = readSignal(card.subId)

        // simState is always "就绪", and hasOverride is true whenever the card has any config entry.
        return SimStatusInfo(
            slot = card.slot,
            subId = card.subId,
            carrierName = card.carrierName.ifEmpty { "未知运营商" },
            mcc = mccStr,
            mnc = mncStr,
            countryIso = countryIso,
            networkType = networkType,
            signalLevel = signalLevel,
            signalDbm = signalDbm,
            dataRoaming = dataRoaming,
            iccidMasked = maskIccId(iccId),
            simState = "就绪",
            hasOverride = card.currentConfig.isNotEmpty()
        )
    }

    private fun getSubscriptionInfo(subId: Int): Any? {
        // With a held proxy the ServiceManager lookup is skipped.
        cachedISub?.let { return readFromISub(it, subId) }
        return try {
            val smClass = Class.forName("android.os.ServiceManager")
            val getService = smClass.getMethod("getService", String::class.java)
            // If no "isub" service is returned, the cast throws, and the catch below returns null
            // without caching anything.
            val binder = getService.invoke(null, "isub") as IBinder
            val stubClass = Class.forName("com.android.internal.telephony.ISub\$Stub")
            val asInterface = stubClass.getMethod("asInterface", IBinder::class.java)
            // Calls go through the Shizuku wrapper rather than the raw binder.
            val isub = asInterface.invoke(null, ShizukuBinderWrapper(binder))
            cachedISub = isub
            readFromISub(isub!!, subId)
        } catch (_: Throwable) {
            null
        }
    }

    private fun readFromISub(isub: Any, subId: Int): Any? {
        return try {
            // Tries the 3-argument overload first, then 2, then 1, and returns null if none
            // exists.
            val m = findMethod(isub, "getActiveSubscriptionInfo", 3)
                ?: findMethod(isub, "getActiveSubscriptionInfo", 2)
                ?: findMethod(isub, "getActiveSubscriptionInfo", 1) ?: return null
            // "com.android.shell" is passed as the calling package argument; the 3-argument form
            // gets null as its last argument.
            when (m.parameterTypes.size) {
                2 -> m.invoke(isub, subId, "com.android.shell")
                3 -> m.invoke(isub, subId, "com.android.shell", null)
                else -> m.invoke(isub, subId)
            }
        } catch (_: Throwable) {
            null
        }
    }

    private fun getITelephony(): Any? {
        // Same lookup pattern as getSubscriptionInfo but for the "phone" service, and only the
        // proxy itself is returned.
        cachedITelephony?.let { return it }
        return try {
            val smClass = Class.forName("android.os.ServiceManager")
            val getService = smClass.getMethod("getService", String::class.java)
            val binder = getService.invoke(null, "phone") as IBinder
            val stubClass = Class.forName("com.android.internal.telephony.ITelephony\$Stub")
            val asInterface = stubClass.getMethod("asInterface", IBinder::class.java)
            val itel = asInterface.invoke(null, ShizukuBinderWrapper(binder))
            cachedITelephony = itel
            itel
        } catch (_: Throwable) {
            null
        }
    }

    /** 通过 ITelephony 读取当前网络类型，失败时返回 "—"。 */
    private fun readNetworkType(subId: Int): String {
        return try {
            val itel = getITelephony() ?: return "—"
            // ITelephony.getNetworkType(int subId)
            val m = findMethod(itel, "getNetworkType", 1, Int::class.java)
                ?: findMethod(itel, "getNetworkType", 0)
                ?: return "—"
            // Calls the per-subscription overload when found, else the no-argument one, which
            // ignores subId.
            val result = if (m.parameterTypes.isEmpty()) m.invoke(itel)
                         else m.invoke(itel, subId)
            // A non-Int result yields "—"; an Int goes through mapNetworkType.
            val type = result as? Int ?: return "—"
            mapNetworkType(type)
        } catch (_: Throwable) {
            "—"
        }
    }

    private fun readSignal(subId: Int): Pair<Int, Int> {
        return try {
            val itel = getITelephony() ?: return 0 to 0
            // ITelephony.getSignalStrength(int subId) 返回 SignalStrength 实例
            val m = findMethod(itel, "getSignalStrength", 1, Int::class.java)
                ?: findMethod(itel, "getSignalStrength", 0)
                ?: return 0 to 0
            // A null SignalStrength gives the same 0 to 0 as a failed lookup.
            val ss = (if (m.parameterTypes.isEmpty()) m.invoke(itel)
                      else m.invoke(itel, subId)) ?: return 0 to 0
            // A missing or failing getLevel gives 0; any other value is clamped to 0..4.
            val level = runCatching {
                val lvl = findMethod(ss, "getLevel", 0)?.invoke(ss) as? Int
                lvl?.coerceIn(0, 4)
            }.getOrNull() ?: 0
            // dBm is read only on API 29 and above, from the first cell strength in the list; an
            // empty list or a non-Int value gives 0.
            val dbm = if (Build.VERSION.SDK_INT >= 29) {
                runCatching {
                    val cellStrengths = findMethod(ss, "getCellSignalStrengths", 0)?.invoke(ss) as? List<*> ?: emptyList<Any>()
                    val first = cellStrengths.firstOrNull()
                    if (first != null) findMethod(first, "getDbm", 0)?.invoke(first) as? Int ?: 0 else 0
                }.getOrDefault(0)
            } else 0
            // 等级为 0 但仍有有效 dBm 时，至少显示为 1 格
            val effectiveLevel = if (level == 0 && dbm != 0 && dbm > -120) 1 else level
            // Example: level 0 with dbm -110 is shown as 1; level 0 with dbm -125 or 0 stays 0.
            effectiveLevel to dbm
        } catch (_: Throwable) {
            0 to 0
        }
    }

    /**
     * Null when the method is missing, throws, or returns a non-Int.
     */
    private fun reflectInt(target: Any, methodName: String): Int? {
        return try { findMethod(target, methodName, 0)?.invoke(target) as? Int } catch (_: Throwable) { null }
    }

    /**
     * Any non-null return value is turned into text through toString.
     */
    private fun reflectString(target: Any, methodName: String): String? {
        return try { findMethod(target, methodName, 0)?.invoke(target)?.toString() } catch (_: Throwable) { null }
    }

    /**
     * A blank ICCID, for example when it could not be read, gives "未授权读取" instead of a masked
     * value.
     */
    private fun maskIccId(iccid: String): String {
        if (iccid.isBlank()) return "未授权读取"
        // Up to 8 characters are kept whole behind "****", so "12345678" becomes "****12345678".
        if (iccid.length <= 8) return "****${iccid}"
        val prefix = iccid.take(6)
        val suffix = iccid.takeLast(4)
        // Keeps the first 6 and last 4 characters; a 20-character ICCID becomes 6 characters, 10
        // stars and 4 characters.
        val stars  = "*".repeat(iccid.length - 10)
        return "$prefix$stars$suffix"
    }

    /**
     * HSPA, HSUPA and HSDPA share one label, as do the three EVDO revisions; any unlisted code
     * gives "—".
     */
    @Suppress("DEPRECATION")
    private fun mapNetworkType(type: Int): String = when (type) {
        TelephonyManager.NETWORK_TYPE_LTE            -> "4G LTE"
        TelephonyManager.NETWORK_TYPE_NR             -> "5G NR"
        TelephonyManager.NETWORK_TYPE_HSPAP          -> "3.5G (HSPA+)"
        TelephonyManager.NETWORK_TYPE_HSPA           -> "3G (HSPA)"
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSDPA          -> "3G (HSPA)"
        TelephonyManager.NETWORK_TYPE_UMTS           -> "3G (UMTS)"
        TelephonyManager.NETWORK_TYPE_TD_SCDMA       -> "3G (TD-SCDMA)"
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B         -> "3G (EVDO)"
        TelephonyManager.NETWORK_TYPE_EHRPD          -> "EHRPD"
        TelephonyManager.NETWORK_TYPE_EDGE           -> "2.75G (EDGE)"
        TelephonyManager.NETWORK_TYPE_GPRS           -> "2.5G (GPRS)"
        TelephonyManager.NETWORK_TYPE_1xRTT          -> "2.5G (1xRTT)"
        TelephonyManager.NETWORK_TYPE_CDMA           -> "CDMA"
        TelephonyManager.NETWORK_TYPE_IDEN           -> "IDEN"
        TelephonyManager.NETWORK_TYPE_GSM            -> "2G (GSM)"
        TelephonyManager.NETWORK_TYPE_IWLAN          -> "Wi-Fi 通话"
        else -> "—"
    }

    /**
     * Level 0 gives none, 1 weak, 2 or 3 medium, and anything else, including 4, gives strong.
     */
    fun signalText(context: Context, level: Int) = when {
        level == 0 -> context.getString(R.string.signal_none)
        level == 1 -> context.getString(R.string.signal_weak)
        level == 2 || level == 3 -> context.getString(R.string.signal_medium)
        else       -> context.getString(R.string.signal_strong)
    }
}
