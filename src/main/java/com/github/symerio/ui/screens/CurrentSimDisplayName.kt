package com.github.symerio.ui.screens

import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.model.SimCardInfo

/** Re-reads the SIM display name (or operator fallback) for a card after it changed. */
internal suspend fun currentSimDisplayName(card: SimCardInfo): String =
    CarrierConfigManager.getSimDisplayName(card.subId) ?: card.carrierName
