/*
 * Marks the shared operation state as running, then passes the slots to the backup manager and
 * returns its Int result.
 */
package com.github.symerio.ui.screens

import android.content.Context

import com.github.symerio.manager.BackupManager
import com.github.symerio.manager.OperationState

internal suspend fun applyRestore(appContext: Context, slots: List<BackupManager.SlotConfig>): Int {
    OperationState.markRunning()
    return BackupManager.applyBackup(appContext, slots)
}
