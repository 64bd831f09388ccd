/*
 * Wraps one preset and the screen's state holders in a no-argument callable that forwards them all
 * to applyPreset. The state is passed as MutableState holders rather than values, so applyPreset
 * reads, and can set, whatever they hold at the moment of the call. The same properties are
 * forwarded on every invocation.
 */
package com.github.symerio.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.github.symerio.data.QuickPresets
import com.github.symerio.model.SimCardInfo

import kotlinx.coroutines.CoroutineScope

/**
 * Takes two Context parameters, appContext and context, and forwards each unchanged under the same
 * name.
 */
internal class ApplyPresetAction(
    private val preset: QuickPresets.QuickPreset,
    private val appContext: Context,
    private val coroutineScope: CoroutineScope,
    private val selectedSimCard: MutableState<SimCardInfo?>,
    private val isApplying: MutableState<Boolean>,
    private val context: Context,
    private val applyingId: MutableState<String?>,
    private val statusIsError: MutableState<Boolean>,
    private val statusMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        applyPreset(
            appContext = appContext,
            scope = coroutineScope,
            selectedSimCard = selectedSimCard,
            isApplying = isApplying,
            context = context,
            applyingId = applyingId,
            statusIsError = statusIsError,
            statusMessage = statusMessage,
            preset = preset,
        )
    }
}
