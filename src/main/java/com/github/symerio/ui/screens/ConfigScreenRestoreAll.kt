/*
 * Marks the shared operation state running, then calls CarrierConfigManager.restoreAllToUnset with
 * appContext.
 */
package com.github.symerio.ui.screens

import android.content.Context
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.OperationState

fun restoreAllFromConfigScreen(appContext: Context) {
    OperationState.markRunning()
    CarrierConfigManager.restoreAllToUnset(appContext)
}
