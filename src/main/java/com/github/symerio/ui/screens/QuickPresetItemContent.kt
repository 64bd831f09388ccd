/*
 * Renders one entry of a lazy preset list: it takes the preset at the given index and hands it to
 * QuickPresetRow, with a fresh ApplyPresetAction as the click handler. Reading the shared
 * MutableState values here means the row recomposes whenever the applying flag, applying id or
 * selected SIM card changes.
 */
package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.github.symerio.data.QuickPresets
import com.github.symerio.model.SimCardInfo
import kotlinx.coroutines.CoroutineScope

internal class QuickPresetItemContent(
    private val items: List<QuickPresets.QuickPreset>,
    private val isApplying: MutableState<Boolean>,
    private val applyingId: MutableState<String?>,
    private val selectedSimCard: MutableState<SimCardInfo?>,
    private val appContext: Context,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val statusIsError: MutableState<Boolean>,
    private val statusMessage: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val preset = items[index]
        // Only the row whose id equals applyingId shows as applying; every row is disabled while
        // anything applies or no SIM card is selected.
        QuickPresetRow(
            preset = preset,
            applying = isApplying.value && applyingId.value == preset.id,
            enabled = selectedSimCard.value != null && !isApplying.value,
            onClick = ApplyPresetAction(
                preset = preset,
                appContext = appContext,
                coroutineScope = coroutineScope,
                selectedSimCard = selectedSimCard,
                isApplying = isApplying,
                context = context,
                applyingId = applyingId,
                statusIsError = statusIsError,
                statusMessage = statusMessage
            )
        )
        Spacer(Modifier.height(10.dp))
    }
}
