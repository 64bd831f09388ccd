package com.github.symerio.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.github.symerio.manager.SubscriptionHiddenApi
import com.github.symerio.model.SimCardInfo

/**
 * Writes the trimmed draft name as the SIM display name and returns the API's result.
 */
internal suspend fun applySimDisplayName(
    card: SimCardInfo,
    drafts: SnapshotStateMap<Int, String>,
): Boolean {
    // A card with no draft yields an empty string; surrounding whitespace is always stripped
    // before writing.
    val draft = drafts[card.subId].orEmpty().trim()
    return SubscriptionHiddenApi.setSimDisplayName(card.subId, draft)
}
