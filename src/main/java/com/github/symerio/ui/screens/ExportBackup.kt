/*
 * Runs the backup write on the IO dispatcher while the busy flag is set. It then turns the outcome
 * into a status message and an error flag for the screen.
 */
package com.github.symerio.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.github.symerio.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportBackup(
    isBusy: MutableState<Boolean>,
    appContext: Context,
    uri: Uri,
    context: Context,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>
) {
    isBusy.value = true
    // Catches any failure from the write so it never escapes, and the busy flag below is still
    // reset.
    runCatching {
        withContext(Dispatchers.IO) {
            writeBackup(appContext, uri, context)
        }
    }.onSuccess {
        statusIsError.value = false
        statusMessage.value = context.getString(R.string.backup_exported)
    }.onFailure {
        statusIsError.value = true
        // Uses unknown-error text when the failure carries no message.
        statusMessage.value = context.getString(R.string.export_failed, it.message ?: context.getString(R.string.unknown_error))
    }
    isBusy.value = false
}
