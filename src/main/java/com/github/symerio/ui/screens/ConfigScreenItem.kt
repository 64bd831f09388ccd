package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.github.symerio.model.SimCardInfo

// Lazy list item content: one selectable row per SIM card.
class ConfigScreenItem(
    private val items: List<SimCardInfo>,
    private val context: Context,
    private val selectedSimCard: SimCardInfo?,
    private val onSimCardSelected: (SimCardInfo) -> Unit,
    private val onExpandedChange: (Boolean) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        // Mark scope and index as changed when the caller did not already know
        if ((changed and 14) == 0) dirty =
            dirty or if (composer.changed(itemScope)) 4 else 2
        if ((changed and 112) == 0) dirty =
            dirty or if (composer.changed(index)) 32 else 16
        // The body is skipped only when the flags match and the composer allows skipping;
        // otherwise the row is rebuilt.
        if ((dirty and 731) == 146) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
            )
        }
        // The index must lie within items, or this throws.
        val simCard: SimCardInfo = items[index]
        // This group is opened only after the skip return, and must be closed before tracing ends.
        composer.startReplaceableGroup(-1476141434)
        // Slot 2 with carrier "Net" gives "SIM 2 · Net".
        var title: String = "SIM " + simCard.slot + " · " + simCard.carrierName
        var summary= formatConfigSummary(context, simCard)
        // With no selection, no row is marked; every row sharing the selected subId is marked.
        var isSelected= selectedSimCard != null && selectedSimCard.subId == simCard.subId
        SelectorSheetOption(
            title,
            SimCardSelectAction(onSimCardSelected, simCard, onExpandedChange),
            summary,
            isSelected,
            composer,
            0,
            0
            )
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
