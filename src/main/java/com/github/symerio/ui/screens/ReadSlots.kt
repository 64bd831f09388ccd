/*
 * Reads the whole document at the URI as UTF-8 text and parses it into slot configs through the
 * backup manager.
 */
package com.github.symerio.ui.screens

import android.content.Context
import android.net.Uri

import com.github.symerio.R
import com.github.symerio.manager.BackupManager

internal suspend fun readSlots(
    appContext: Context,
    uri: Uri,
    context: Context
): List<BackupManager.SlotConfig> {
    // A null stream from the resolver becomes an IllegalStateException with localized text, and
    // use closes the stream.
    val raw = appContext.contentResolver.openInputStream(uri)?.use { input ->
        input.bufferedReader(Charsets.UTF_8).readText()
    } ?: throw IllegalStateException(context.getString(R.string.cannot_read_backup))
    return BackupManager.parseJson(raw)
}
