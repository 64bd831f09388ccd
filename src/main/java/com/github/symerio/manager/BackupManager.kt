/*
 * Exports the country code and carrier name override of each SIM slot as tagged JSON and writes
 * such a backup back to the device. exportJson reads the values from SimCardInfo.currentConfig
 * under the keys that CarrierConfigManager fills. parseJson checks the tag and turns the slot
 * entries into SlotConfig values without touching the device. applyBackup then maps each slot
 * number to a live subscription ID and either clears or sets the overrides through
 * CarrierConfigManager, so callers parse first and apply second.
 */
package com.github.symerio.manager

import android.content.Context
import android.telephony.SubscriptionManager
import com.github.symerio.model.SimCardInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * 配置备份 / 恢复。
 *
 * 备份以 JSON 文本返回，恢复时传入读出的文本。
 *
 * 解析与应用拆成两步：[parseJson] 只读不写设备，[applyBackup] 才动设备。
 */
object BackupManager {

    private const val FORMAT_VERSION = 1

    /** 一个待应用的插槽配置。 */
    data class SlotConfig(val slot: Int, val countryCode: String, val carrierName: String)

    /** 把当前各插槽的国家码 / 运营商名导出为 JSON。 */
    fun exportJson(simCards: List<SimCardInfo>): String {
        val arr = JSONArray()
        /**
         * Sorting by slot gives a stable order in the file. A slot with no override exports empty
         * strings for both fields, which applyBackup later treats as a reset.
         */
        simCards.sortedBy { it.slot }.forEach { sim: SimCardInfo ->
            // 备份的是当前配置值，恢复时原样写回。
            val obj = JSONObject()
            obj.put("slot", sim.slot)
            obj.put("countryCode", sim.currentConfig["国家码"] ?: "")
            obj.put("carrierName", sim.currentConfig["运营商名称"] ?: "")
            arr.put(obj)
        }
        return JSONObject().apply {
            put("app", "krfr")
            put("version", FORMAT_VERSION)
            put("exportedAt", System.currentTimeMillis())
            put("slots", arr)
        }.toString(2)
    }

    /** 解析备份 JSON，不触碰设备。不是 krfr 的备份时抛 [IllegalArgumentException]。 */
    fun parseJson(json: String): List<SlotConfig> {
        val root = JSONObject(json)
        // The match ignores case, so "KRFR" passes. A missing "app" reads as an empty string and
        // is rejected. Text that is not JSON at all already throws in the JSONObject constructor
        // above.
        if (!root.optString("app").equals("krfr", ignoreCase = true)) {
            throw IllegalArgumentException("不是 krfr 的备份文件")
        }
        // A missing "slots" array yields an empty list rather than an error.
        val arr = root.optJSONArray("slots") ?: JSONArray()
        val out = mutableListOf<SlotConfig>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // Slots are 1-based. A missing or non-numeric slot becomes -1, and zero or negative
            // slots are dropped. Duplicate slots are kept and applied in order, so the later entry
            // wins.
            val slot = o.optInt("slot", -1)
            if (slot <= 0) continue
            out.add(
                SlotConfig(
                    slot = slot,
                    countryCode = o.optString("countryCode").trim().uppercase(),
                    carrierName = o.optString("carrierName").trim()
                )
            )
        }
        return out
    }

    /**
     * 把 [slots] 逐个写进对应插槽。某个 SIM 不在位或写入失败只跳过该一项，不回滚其余。
     * 国家码为 2 位即覆盖，否则不设置；运营商名非空才覆盖，否则不设置。
     * 返回成功应用的插槽数。
     */
    fun applyBackup(context: Context, slots: List<SlotConfig>): Int {
        var applied = 0
        slots.forEach { slot ->
            val subId = subIdForSlot(context, slot.slot) ?: return@forEach
            try {
                // 空国家码 + 空运营商名 = 备份时没有覆盖，恢复就是清覆盖。
                if (slot.countryCode.isEmpty() && slot.carrierName.isEmpty()) {
                    CarrierConfigManager.resetCarrierConfig(context, subId)
                } else {
                    // A code of the wrong length, such as "USA", is passed as null, so only the
                    // carrier name (if any) is written.
                    val country = slot.countryCode.takeIf { it.length == 2 }
                    val name = slot.carrierName.takeIf { it.isNotEmpty() }
                    CarrierConfigManager.setCarrierConfig(context, subId, country, name)
                }
                // Counted whenever the call returns, including when its result carries
                // confirm-timeout warnings.
                applied++
            } catch (t: Throwable) {
                // 单个失败不中断其余。
            }
        }
        return applied
    }

    /** 槽位号(1 起) 映射到当前 subId，SIM 不在位返回 null。 */
    private fun subIdForSlot(context: Context, slot: Int): Int? {
        val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
            as? SubscriptionManager ?: return null
        // runCatching is inline, so the return inside exits subIdForSlot directly, while any
        // exception falls through to the reflective attempt.
        runCatching {
            val info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot - 1)
            if (info != null && info.subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                return info.subscriptionId
            }
        }
        // 公开接口拿不到时，退回隐藏的 getSubId(slotIndex)。
        runCatching {
            val m = SubscriptionManager::class.java.getDeclaredMethod(
                "getSubId", Int::class.javaPrimitiveType
            )
            // A result that is not an IntArray ends the lookup with null.
            val arr = m.invoke(null, slot - 1) as? IntArray ?: return null
            return arr.firstOrNull { it != SubscriptionManager.INVALID_SUBSCRIPTION_ID }
        }
        return null
    }
}
