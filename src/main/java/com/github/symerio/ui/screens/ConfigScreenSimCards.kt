/*
 * Returns CarrierConfigManager.getSimCards for the given context, with nothing added or changed.
 */
package com.github.symerio.ui.screens

import android.content.Context
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.model.SimCardInfo

fun simCards(appContext: Context): List<SimCardInfo> = CarrierConfigManager.getSimCards(appContext)
