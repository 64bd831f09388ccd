package com.github.symerio.manager

import android.content.Context
import android.os.PersistableBundle
import android.telephony.CarrierConfigManager.KEY_CARRIER_NAME_OVERRIDE_BOOL
import android.telephony.CarrierConfigManager.KEY_CARRIER_NAME_STRING
import android.telephony.CarrierConfigManager.KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING
import android.telephony.SubscriptionInfo
import com.github.symerio.model.SimCardInfo

/** 把读配置失败的异常转成一句可展示的提示。 */
fun Throwable.toSimCardsUserMessage(): String {
    var t: Throwable = this
    // Walks to the root cause so that the innermost message is shown, not a wrapper's.
    while (t.cause != null) t = t.cause!!
    val msg = t.message.orEmpty()
    // A SecurityException anywhere at the root is shown as a permission hint, whatever its
    // message.
    if (t is SecurityException) return "权限不足，请检查 Shizuku 是否已授权"
    // Only the first line is kept; a blank or missing message falls back to the generic text.
    return msg.lineSequence().firstOrNull()?.takeIf { it.isNotBlank() }
        ?: "读取 SIM 配置失败"
}

/**
 * 运营商配置覆盖：经 Shizuku 调用 "carrier_config" 服务（ICarrierConfigLoader），写入 / 清除各 SIM 的
 * 国家码与运营商名称覆盖，并读回确认。
 */
object CarrierConfigManager {

    /** Calls run as shell through Shizuku, so they name shell as the calling package. */
    private const val CALLING_PACKAGE = "com.android.shell"

    /** A write is read back every 100 ms for at most 2 s before the result carries a warning. */
    private const val CONFIRM_TIMEOUT_MS = 2000L
    private const val CONFIRM_POLL_MS = 100L

    /** warnings 由界面拼进提示消息，例如写入后确认超时。 */
    data class CarrierConfigOperationResult(val warnings: List<String> = emptyList())

    /** 当前在位的 SIM 卡（按卡槽排序），currentConfig 为各自生效中的覆盖，没有覆盖时为空。 */
    fun getSimCards(context: Context): List<SimCardInfo> {
        val startMs = System.currentTimeMillis()
        @Suppress("UNCHECKED_CAST")
        val infos = TelephonyHiddenApi.call(
            TelephonyHiddenApi.iSub(), "getActiveSubscriptionInfoList", CALLING_PACKAGE, null, false
        ) as List<SubscriptionInfo>? ?: emptyList()
        val loader = TelephonyHiddenApi.carrierConfigLoader()
        val cards = infos.sortedBy { it.simSlotIndex }.map { info ->
            val currentConfig = overridesIn(readConfig(loader, info.subscriptionId))
            // The platform slot index is 0-based; slot 1 is index 0.
            val slot = info.simSlotIndex + 1
            LogStore.i(LogTexts.t("sim_override_state", slot, info.subscriptionId,
                if (currentConfig.isEmpty()) "default" else "override", currentConfig))
            SimCardInfo(slot, info.subscriptionId, info.carrierName?.toString().orEmpty(), currentConfig)
        }
        LogStore.i(LogTexts.t("sim_read_done", System.currentTimeMillis() - startMs, cards.size))
        return cards
    }

    /**
     * 写入国家码 / 运营商名称覆盖，null 的一项不设置。写入后读回确认，超时则在 warnings 里说明。
     * 失败时抛出异常。
     */
    fun setCarrierConfig(
        context: Context,
        subId: Int,
        countryCode: String?,
        carrierName: String?
    ): CarrierConfigOperationResult {
        LogStore.i(LogTexts.t("config_set", subId, countryCode, carrierName))
        val bundle = PersistableBundle().apply {
            // The platform keeps country ISO codes in lower case.
            countryCode?.let { putString(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING, it.lowercase()) }
            carrierName?.let {
                putBoolean(KEY_CARRIER_NAME_OVERRIDE_BOOL, true)
                putString(KEY_CARRIER_NAME_STRING, it)
            }
        }
        val loader = TelephonyHiddenApi.carrierConfigLoader()
        TelephonyHiddenApi.call(loader, "overrideConfig", subId, bundle, true)
        val written = overridesIn(bundle)
        val warnings = confirm(loader, subId, bundle) { shown -> written.all { (k, v) -> shown[k] == v } }
        LogStore.i(LogTexts.t("config_saved", subId, countryCode, carrierName))
        return CarrierConfigOperationResult(warnings)
    }

    /** 清除该 SIM 的覆盖，退回运营商默认配置。失败时记日志并抛出。 */
    fun resetCarrierConfig(context: Context, subId: Int): CarrierConfigOperationResult {
        val startMs = System.currentTimeMillis()
        try {
            val loader = TelephonyHiddenApi.carrierConfigLoader()
            TelephonyHiddenApi.call(loader, "overrideConfig", subId, null, true)
            val warnings = confirm(loader, subId, null) { shown -> shown.isEmpty() }
            LogStore.i(LogTexts.t("config_reset", subId, System.currentTimeMillis() - startMs))
            return CarrierConfigOperationResult(warnings)
        } catch (t: Throwable) {
            LogStore.e(LogTexts.t("reset_failed", t.message))
            throw t
        }
    }

    /** 清除全部在位 SIM 的覆盖；某张卡失败即抛出。 */
    fun restoreAllToUnset(context: Context) {
        val startMs = System.currentTimeMillis()
        val cards = getSimCards(context)
        cards.forEach { resetCarrierConfig(context, it.subId) }
        LogStore.i(LogTexts.t("reset_all_done", System.currentTimeMillis() - startMs, cards.size))
    }

    /** SIM 当前的显示名，读不到时为 null。 */
    fun getSimDisplayName(subId: Int): String? = runCatching {
        val info = TelephonyHiddenApi.call(
            TelephonyHiddenApi.iSub(), "getActiveSubscriptionInfo", subId, CALLING_PACKAGE, null
        ) as SubscriptionInfo?
        info?.displayName?.toString()
    }.getOrNull()

    private fun readConfig(loader: Any, subId: Int): PersistableBundle =
        TelephonyHiddenApi.call(loader, "getConfigForSubId", subId, CALLING_PACKAGE) as PersistableBundle

    /** The override keys of [config] under the names that the screens and BackupManager read. */
    private fun overridesIn(config: PersistableBundle): Map<String, String> = buildMap {
        config.getString(KEY_SIM_COUNTRY_ISO_OVERRIDE_STRING)?.takeIf { it.isNotEmpty() }
            ?.let { put("国家码", it.uppercase()) }
        if (config.getBoolean(KEY_CARRIER_NAME_OVERRIDE_BOOL)) {
            put("运营商名称", config.getString(KEY_CARRIER_NAME_STRING).orEmpty())
        }
    }

    /**
     * Reads the config back until [shows] holds for its overrides. The loader applies an override on its own
     * thread, so it may show late; past the timeout a warning is returned instead. Thread.sleep lets
     * OperationState.cancelAll's interrupt end the wait.
     */
    private fun confirm(
        loader: Any,
        subId: Int,
        bundle: PersistableBundle?,
        shows: (Map<String, String>) -> Boolean
    ): List<String> {
        val deadline = System.currentTimeMillis() + CONFIRM_TIMEOUT_MS
        while (!shows(overridesIn(readConfig(loader, subId)))) {
            if (System.currentTimeMillis() >= deadline) {
                val warning = LogTexts.t("confirm_timeout", subId, bundle)
                LogStore.w(warning)
                return listOf(warning)
            }
            Thread.sleep(CONFIRM_POLL_MS)
        }
        return emptyList()
    }
}
