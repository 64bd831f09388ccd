package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope

// Zero-argument callback of the config screen; forwards the captured state to the screen's handler.
class ConfigScreenAction(
    val scope: CoroutineScope,
    val selectedSimCard: MutableState<*>,
    val context: Context,
    val slotDrafts: SnapshotStateMap<*, *>,
    val isApplyingConfig: MutableState<*>,
    val appContext: Context,
    val activeAction: MutableState<*>,
    val statusIsError: MutableState<*>,
    val statusMessage: MutableState<*>,
    val selectedCountryCode: MutableState<*>,
    val customCountryCodeText: MutableState<*>,
    val isCustomCountryCode: MutableState<*>,
    val selectedCarrier: MutableState<*>,
    val customCarrierNameText: MutableState<*>,
    val refreshTrigger: MutableState<*>
) : () -> Any? {

    /**
     * Arguments must keep the order of runConfigScreenAction's parameters. Its two Context values
     * and eleven states all have loose types, so a swap would still compile. Its result is returned
     * unchanged.
     */
    override fun invoke(): Any? {
        return runConfigScreenAction(scope, selectedSimCard, context, slotDrafts, isApplyingConfig, appContext, activeAction, statusIsError, statusMessage, selectedCountryCode, customCountryCodeText, isCustomCountryCode, selectedCarrier, customCarrierNameText, refreshTrigger)
    }
}
