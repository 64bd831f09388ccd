package com.github.symerio.manager

import android.telephony.SubscriptionManager

/** SIM 显示名，经 Shizuku 调用 ISub。 */
object SubscriptionHiddenApi {

    /**
     * 设置 SIM 的显示名；[name] 为 null 时清除，系统退回运营商名称。失败时抛出带原因的异常；
     * 返回系统是否改了名字。
     */
    fun setSimDisplayName(subId: Int, name: String?): Boolean {
        // An empty name from the user's source makes the service fall back to the carrier's name.
        val changed = TelephonyHiddenApi.call(
            TelephonyHiddenApi.iSub(), "setDisplayNameUsingSrc",
            name.orEmpty(), subId, SubscriptionManager.NAME_SOURCE_USER_INPUT
        ) as Int
        return changed > 0
    }
}
