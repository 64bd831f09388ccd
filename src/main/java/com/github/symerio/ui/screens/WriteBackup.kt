/*
 * Collects the current SIM card configs, serialises them to JSON through the backup manager, and
 * writes the UTF-8 bytes to the URI.
 */
package com.github.symerio.ui.screens

import android.content.Context
import android.net.Uri

import com.github.symerio.R
import com.github.symerio.manager.BackupManager
import com.github.symerio.manager.CarrierConfigManager

internal suspend fun writeBackup(
    appContext: Context,
    uri: Uri,
    context: Context
) {
    val configs = CarrierConfigManager.getSimCards(appContext)
    val json = BackupManager.exportJson(configs)
    // If the resolver returns no stream, a localized IllegalStateException is thrown, which
    // exportBackup shows as a failure.
    appContext.contentResolver.openOutputStream(uri)?.use { output ->
        output.write(json.toByteArray(Charsets.UTF_8))
    } ?: throw IllegalStateException(context.getString(R.string.cannot_write_backup))
}
