package com.github.symerio.manager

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

// SKELETON: filled by the carrier-config issue.
object CarrierConfigManager {
    data class CarrierConfigOperationResult(val warnings: List<String> = emptyList())
    fun getSimCards(context: android.content.Context): List<com.github.symerio.model.SimCardInfo> = TODO()
    fun setCarrierConfig(context: android.content.Context, subId: Int, countryCode: String?, carrierName: String?): CarrierConfigOperationResult = TODO()
    fun resetCarrierConfig(context: android.content.Context, subId: Int): CarrierConfigOperationResult = TODO()
    fun restoreAllToUnset(context: android.content.Context) { TODO() }
    fun getSimDisplayName(subId: Int): String? = TODO()
}
