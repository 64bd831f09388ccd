/*
 * Shows the SIM cards as selectable chips ordered by slot, and writes the tapped card into the
 * shared selection holder.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.github.symerio.model.SimCardInfo

@Composable
internal fun LazyItemScope.SimChipRow(
    simCards: MutableState<List<SimCardInfo>>,
    selectedSimCard: MutableState<SimCardInfo?>,
) {
    // The sort is redone on each recomposition and is not stored. Cards fetched as slots 2, 1
    // display as 1, 2, while the state list keeps its original order.
    SimChipSelector(
        simCards = simCards.value.sortedBy { it.slot },
        selected = selectedSimCard.value,
        onSelected = remember { { sim: SimCardInfo -> selectedSimCard.value = sim } },
    )
}
