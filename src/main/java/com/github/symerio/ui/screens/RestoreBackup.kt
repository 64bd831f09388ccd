/*
 * Restores a backup by reading slots from the given URI and applying them on the IO dispatcher. It
 * reports the outcome through the shared busy, error-flag and message states and the log store.
 */
package com.github.symerio.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.github.symerio.R
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.manager.OperationState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun restoreBackup(
    isBusy: MutableState<Boolean>,
    appContext: Context,
    uri: Uri,
    context: Context,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
) {
    isBusy.value = true
    // runCatching turns any failure from reading or applying into the result, so the busy flag
    // below is still cleared.
    val result = runCatching {
        val slots = withContext(Dispatchers.IO) {
            readSlots(appContext, uri, context)
        }

        // The value returned by applyRestore becomes the count shown in the success message and
        // log.
        withContext(Dispatchers.IO) { applyRestore(appContext, slots) }
    }

    if (result.isSuccess) {
        val restoredCount = result.getOrThrow()
        statusIsError.value = false
        statusMessage.value = context.getString(R.string.restore_done, restoredCount)
        LogStore.i(LogTexts.t("backup_restored", restoredCount))
    }

    result.exceptionOrNull()?.let { err ->
        statusIsError.value = true
        // A cancellation recorded in OperationState takes priority over the exception text.
        val msg = if (OperationState.wasCancelled()) {
            context.getString(R.string.restore_forced_stopped)
        } else {
            // Keep the status line short
            (err.message ?: context.getString(R.string.invalid_file)).let { detail ->
                context.getString(R.string.restore_failed, detail).take(200)
            }
        }
        statusMessage.value = msg
        LogStore.e(LogTexts.t("backup_restore_failed", err.message ?: ""))
    }

    // Reached after both the success and failure branches.
    isBusy.value = false
}
