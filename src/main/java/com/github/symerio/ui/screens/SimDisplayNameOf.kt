package com.github.symerio.ui.screens

import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.model.SimCardInfo

/** Reads the current SIM display name, which may be null. */
internal suspend fun simDisplayNameOf(card: SimCardInfo): String? =
    CarrierConfigManager.getSimDisplayName(card.subId)
