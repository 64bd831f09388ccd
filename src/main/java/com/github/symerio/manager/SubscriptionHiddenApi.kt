package com.github.symerio.manager

// SKELETON: filled by the carrier-config issue.
object SubscriptionHiddenApi {
    fun setSimDisplayName(subId: Int, name: String?): Boolean = TODO()
}
