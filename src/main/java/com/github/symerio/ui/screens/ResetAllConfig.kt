/*
 * Resets every SIM's configuration from the config screen and mirrors the outcome in Compose
 * state. The work runs on Dispatchers.IO while isApplyingConfig and activeAction mark the screen
 * busy. On success the status shows a done message, refreshSimCards runs after a pause, and all
 * slot drafts and carrier form fields are cleared. On failure the status is flagged as an error,
 * and drafts and form fields keep their values.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun resetAllConfig(
    context: Context,
    slotDrafts: SnapshotStateMap<Int, SlotFormDraft>,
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
    // The finally block puts this back to null on every path, so "resetAll" is only visible while
    // the reset is running.
    activeAction.value = "resetAll"
    try {
        try {
            withContext(Dispatchers.IO) { restoreAllFromConfigScreen(appContext) }
            statusIsError.value = false
            statusMessage.value = context.getString(R.string.reset_all_done)
            // refreshSimCards runs only after this 1500 ms pause; the failure path waits 400 ms
            // instead.
            delay(1500L)
            refreshSimCards(refreshTrigger)
            slotDrafts.clear()
            selectedCountryCode.value = ""
            selectedCarrier.value = null
            customCarrierName.value = ""
            isCustomCountryCode.value = false
            customCountryCode.value = ""
        } catch (e: Exception) {
            statusIsError.value = true
            // When OperationState reports a cancellation, the cancelled text replaces the
            // formatted error.
            statusMessage.value = if (OperationState.wasCancelled()) {
                context.getString(R.string.operation_cancelled)
            } else {
                context.getString(R.string.reset_all_failed, formatErrorMessage(context, e))
            }
            LogStore.e(LogTexts.t("reset_all_failed", e.message.orEmpty()))
            delay(400L)
            refreshSimCards(refreshTrigger)
        }
    } finally {
        // Runs on success and failure alike, so OperationState.end is always called and both busy
        // flags are always cleared.
        OperationState.end()
        isApplyingConfig.value = false
        activeAction.value = null
    }
}
