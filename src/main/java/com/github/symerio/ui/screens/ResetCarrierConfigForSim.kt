/*
 * Resets the carrier configuration of one SIM and reflects the result in Compose state.
 * resetCarrierConfigOnIo does the work on Dispatchers.IO. On success its warnings are folded into
 * the message, refreshSimCards runs after a pause, and only that SIM's slot draft is dropped,
 * along with the shared carrier form fields. On failure the status is flagged as an error, and the
 * message depends on whether OperationState reports a cancellation. The finally block clears
 * isApplyingConfig and activeAction on every path.
 */
package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.github.symerio.R
import com.github.symerio.data.PresetCarriers
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.manager.OperationState
import com.github.symerio.model.SimCardInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun resetCarrierConfigForSim(
    context: Context,
    slotDrafts: SnapshotStateMap<Int, SlotFormDraft>,
    simCard: SimCardInfo,
    isApplyingConfig: MutableState<Boolean>,
    activeAction: MutableState<String?>,
    appContext: Context,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
    refreshTrigger: MutableState<Int>,
    selectedCountryCode: MutableState<String>,
    selectedCarrier: MutableState<PresetCarriers.CarrierPreset?>,
    customCarrierName: MutableState<String>,
    isCustomCountryCode: MutableState<Boolean>,
    customCountryCode: MutableState<String>
) {
    isApplyingConfig.value = true
    activeAction.value = "reset"
    try {
        try {
            val result = withContext(Dispatchers.IO) {
                resetCarrierConfigOnIo(appContext, simCard)
            }
            statusIsError.value = false
            // buildOperationMessage combines the fixed reset text with result.warnings, so a reset
            // that finished with warnings still shows as a non-error status.
            statusMessage.value = buildOperationMessage(
                context.getString(R.string.config_reset),
                result.warnings
            )
            delay(1500L)
            refreshSimCards(refreshTrigger)
            // Drafts are keyed by slot, so other SIMs' unsaved edits survive, while the country
            // and carrier fields below are reset for every slot.
            slotDrafts.remove(simCard.slot)
            selectedCountryCode.value = ""
            selectedCarrier.value = null
            customCarrierName.value = ""
            isCustomCountryCode.value = false
            customCountryCode.value = ""
        } catch (e: Exception) {
            statusIsError.value = true
            statusMessage.value = if (OperationState.wasCancelled()) {
                context.getString(R.string.operation_cancelled)
            } else {
                context.getString(R.string.reset_failed, formatErrorMessage(context, e))
            }
            // Logged under the restore_exception key with the exception message, or with empty
            // text when the exception has none.
            LogStore.e(LogTexts.t("restore_exception", e.message.orEmpty()))
            delay(400L)
            refreshSimCards(refreshTrigger)
        }
    } finally {
        OperationState.end()
        isApplyingConfig.value = false
        activeAction.value = null
    }
}
