/*
 * Shows an export row and a restore row, separated by a divider, and each one starts its own
 * activity-result launcher. Both rows are disabled while isBusy holds true. Their click handlers
 * also check isBusy again before launching, so a click that arrives during a running job does
 * nothing.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.github.symerio.R

internal class SettingsScreenBackupSection(
    private val isBusy: androidx.compose.runtime.MutableState<Boolean>,
    private val backupLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
    private val restoreLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, android.net.Uri?>
) {
    @Composable
    operator fun invoke() {
        Column {
            ActionRow(
                ExportIcon,
                stringResource(R.string.export_backup),
                stringResource(R.string.export_backup_desc),
                !isBusy.value,
                {
                    // This check reads isBusy again at click time, because the enabled flag above
                    // reflects it only as of the last recomposition.
                    if (!isBusy.value) {
                        // Division binds before concatenation, so the name holds whole seconds:
                        // 1700000000123 ms gives krfr_backup_1700000000.json.
                        backupLauncher.launch("krfr_backup_" + System.currentTimeMillis() / 1000 + ".json")
                    }
                }
            )
            // Separates the export row from the restore row.
            Divider(color = MaterialTheme.colorScheme.outlineVariant)
            ActionRow(
                ImportIcon,
                stringResource(R.string.restore_backup),
                stringResource(R.string.restore_backup_desc),
                !isBusy.value,
                {
                    // This is the same click-time busy check as the export row uses.
                    if (!isBusy.value) {
                        // JSON is preferred, but any file may be picked
                        restoreLauncher.launch(arrayOf("application/json", "text/plain", "*/*"))
                    }
                }
            )
        }
    }
}
