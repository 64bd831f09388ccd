package com.github.symerio.ui.screens

import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.model.SimCardInfo

/** Re-reads the display name (or operator fallback) after a restore. */
internal suspend fun restoredSimDisplayName(card: SimCardInfo): String =
    CarrierConfigManager.getSimDisplayName(card.subId) ?: card.carrierName
