package com.github.symerio.ui.screens

import com.github.symerio.manager.SubscriptionHiddenApi
import com.github.symerio.model.SimCardInfo

/** Clears the custom name by passing null to setSimDisplayName. */
internal suspend fun clearSimDisplayName(card: SimCardInfo): Boolean =
    SubscriptionHiddenApi.setSimDisplayName(card.subId, null)
