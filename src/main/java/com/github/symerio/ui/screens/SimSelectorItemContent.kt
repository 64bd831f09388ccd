package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.github.symerio.model.SimCardInfo

// Lazy list item content: one selectable row per SIM card.
class SimSelectorItemContent(
    private val items: List<SimCardInfo>,
    private val context: Context,
    private val selectedSimCard: SimCardInfo?,
    private val onSimCardSelected: (SimCardInfo) -> Unit,
    private val onExpandedChange: (Boolean) -> Unit
) {
    // Row content of the SIM sheet, looked up by index
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        // The index must lie within items, or this throws.
        val simCard: SimCardInfo = items[index]
        // Slot 2 with carrier "Net" gives "SIM 2 · Net".
        val title = "SIM " + simCard.slot + " · " + simCard.carrierName
        val summary = formatConfigSummary(context, simCard)
        // With no selection, no row is marked; every row sharing the selected subId is marked.
        val isSelected = selectedSimCard != null && selectedSimCard.subId == simCard.subId
        SelectorSheetOption(
            text = title,
            onClick = SimCardSelectAction(onSimCardSelected, simCard, onExpandedChange),
            summary = summary,
            selected = isSelected
            )
    }
}
