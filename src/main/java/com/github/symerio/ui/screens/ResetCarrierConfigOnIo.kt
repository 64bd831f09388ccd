/*
 * Marks an operation as running in OperationState, then resets the given SIM's carrier config
 * through CarrierConfigManager using its subId.
 */
package com.github.symerio.ui.screens

import android.content.Context
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.OperationState
import com.github.symerio.model.SimCardInfo

internal fun resetCarrierConfigOnIo(
    appContext: Context,
    simCard: SimCardInfo
): CarrierConfigManager.CarrierConfigOperationResult {
    OperationState.markRunning()
    return CarrierConfigManager.resetCarrierConfig(appContext, simCard.subId)
}
