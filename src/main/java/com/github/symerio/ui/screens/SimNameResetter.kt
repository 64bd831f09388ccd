/*
 * Clears a SIM's custom display name on the IO dispatcher, then reads back the name that is
 * restored. It stores that name as the edit draft for the card's subId and reports the outcome
 * through the status states. Failures are also logged.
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

internal suspend fun resetSimDisplayName(
    displayNameDrafts: SnapshotStateMap<Int, String>,
    card: SimCardInfo,
    context: Context,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
) {
    runCatching {
        withContext(Dispatchers.IO) { clearSimDisplayName(card) }
        // This read happens after the clear, so the draft shows the name that replaced the custom
        // one.
        val restored = withContext(Dispatchers.IO) { restoredSimDisplayName(card) }
        // The draft map is updated in the caller's context, not on the IO dispatcher.
        displayNameDrafts[card.subId] = restored
    }.onSuccess {
        setStatusIsError(statusIsError, false)
        setStatusMessage(statusMessage, context.getString(R.string.name_reset))
    }.onFailure {
        setStatusIsError(statusIsError, true)
        // If the exception has no message, the user sees the unknown_error text, while the log
        // line gets an empty string.
        setStatusMessage(statusMessage, context.getString(R.string.name_reset_failed, it.message ?: context.getString(R.string.unknown_error)))
        LogStore.e(LogTexts.t("sim_name_reset_failed", card.subId, it.message ?: ""))
    }
}
