/*
 * Loads the list of SIM cards by delegating to CarrierConfigManager with the given application
 * context.
 */
package com.github.symerio.ui.screens

import android.content.Context

import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.model.SimCardInfo

suspend fun loadSimCards(appContext: Context): List<SimCardInfo> =
    CarrierConfigManager.getSimCards(appContext)
