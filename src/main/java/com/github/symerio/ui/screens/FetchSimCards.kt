/*
 * Suspending wrapper that returns CarrierConfigManager's SIM card list for the given application
 * context.
 */
package com.github.symerio.ui.screens

import android.content.Context

import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.model.SimCardInfo

internal suspend fun fetchSimCards(
    appContext: Context,
): List<SimCardInfo> = CarrierConfigManager.getSimCards(appContext)
