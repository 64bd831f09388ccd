/*
 * Applies a preset's country code and carrier name to the chosen SIM's subscription id and returns
 * the manager's result.
 */
package com.github.symerio.ui.screens

import android.content.Context

import com.github.symerio.data.QuickPresets
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.OperationState
import com.github.symerio.model.SimCardInfo

internal suspend fun setCarrierConfigForPreset(
    appContext: Context,
    simCard: SimCardInfo,
    preset: QuickPresets.QuickPreset,
): CarrierConfigManager.CarrierConfigOperationResult {
    // The running state is set before the suspending call starts, so it is already marked while
    // the change is in flight. This function never resets it afterwards.
    OperationState.markRunning()
    return CarrierConfigManager.setCarrierConfig(
        appContext,
        simCard.subId,
        preset.countryCode,
        preset.carrierName,
    )
}
