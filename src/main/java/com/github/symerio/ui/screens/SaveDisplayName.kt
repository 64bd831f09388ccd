/*
 * Saves a SIM's display name off the main thread and reports the outcome through two Compose
 * states. The write goes through applySimDisplayName; on success the stored name is read back into
 * the draft map, and on failure an error status is posted and logged.
 */
package com.github.symerio.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.github.symerio.R
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.model.SimCardInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes the SIM display name, refreshes its draft, and posts the result status. */
internal suspend fun saveDisplayName(
    card: SimCardInfo,
    drafts: SnapshotStateMap<Int, String>,
    context: Context,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
) {
    runCatching { withContext(Dispatchers.IO) { applySimDisplayName(card, drafts) } }
        .onSuccess {
            // This read runs outside runCatching, so an exception here propagates to the caller.
            val current = withContext(Dispatchers.IO) { currentSimDisplayName(card) }
            // Replacing the draft shows the stored name, trimmed or carrier fallback, instead of
            // the raw typed text.
            drafts[card.subId] = current
            statusIsError.value = false
            statusMessage.value = context.getString(R.string.name_saved)
        }
        .onFailure {
            statusIsError.value = true
            // Falls back to the unknown_error string when the exception has no message.
            statusMessage.value = context.getString(
                R.string.name_save_failed,
                it.message ?: context.getString(R.string.unknown_error),
            )
            LogStore.e(LogTexts.t("sim_name_save_failed", card.subId, it.message.orEmpty()))
        }
}
