/*
 * Saves a carrier configuration for one SIM and shows the outcome through Compose state. The
 * country code and carrier name are written on the IO dispatcher. On success it posts a message
 * with any warnings and stores the form as that slot's draft. On failure it posts a cancelled or
 * failed message and logs the error. Both paths wait briefly before refreshing the SIM list, and
 * the finally block always clears the busy flags.
 */
package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.github.symerio.R
import com.github.symerio.data.PresetCarriers
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.manager.OperationState
import com.github.symerio.model.SimCardInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun saveConfigAction(
    context: Context,
    slotDrafts: SnapshotStateMap<Int, SlotFormDraft>,
    simCard: SimCardInfo,
    isApplyingConfigState: MutableState<Boolean>,
    activeActionState: MutableState<String?>,
    appContext: Context?,
    countryCode: String,
    carrierName: String,
    statusIsErrorState: MutableState<Boolean>,
    statusMessageState: MutableState<String?>,
    selectedCountryCodeState: MutableState<String>,
    customCountryCodeTextState: MutableState<String>,
    isCustomCountryCodeState: MutableState<Boolean>,
    selectedCarrierState: MutableState<PresetCarriers.CarrierPreset?>,
    customCarrierNameTextState: MutableState<String>,
    currentDraft: (
        MutableState<String>,
        MutableState<String>,
        MutableState<Boolean>,
        MutableState<PresetCarriers.CarrierPreset?>,
        MutableState<String>
    ) -> SlotFormDraft,
    refreshSimCards: () -> Unit
) {
    isApplyingConfigState.value = true
    // These flags are set before the try, so the finally block resets them whatever the outcome.
    activeActionState.value = "save"
    try {
        val configResult = withContext(Dispatchers.IO) {
            OperationState.markRunning()
            CarrierConfigManager.setCarrierConfig(
                appContext!!,
                simCard.subId,
                countryCode,
                carrierName
            )
        }
        statusIsErrorState.value = false
        statusMessageState.value = buildOperationMessage(context.getString(R.string.config_saved), configResult.warnings)
        // The draft is stored only after a successful save, so a failed save leaves the slot's
        // previous draft in place.
        slotDrafts[simCard.slot] = currentDraft(
            selectedCountryCodeState,
            customCountryCodeTextState,
            isCustomCountryCodeState,
            selectedCarrierState,
            customCarrierNameTextState
        )
        delay(400)
        refreshSimCards()
    } catch (exception: Exception) {
        statusIsErrorState.value = true
        statusMessageState.value =
            if (OperationState.wasCancelled()) {
                context.getString(R.string.operation_cancelled)
            } else {
                context.getString(R.string.save_failed, formatErrorMessage(context, exception))
            }
        LogStore.e(LogTexts.t("save_exception", exception.message ?: ""))
        delay(400)
        refreshSimCards()
    } finally {
        OperationState.end()
        isApplyingConfigState.value = false
        activeActionState.value = null
    }
}
