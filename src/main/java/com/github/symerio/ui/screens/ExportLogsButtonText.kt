/*
 * Supplies the localized export logs label as one shared composable lambda whose RowScope receiver
 * matches Material3 button content slots.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.github.symerio.R

internal val ExportLogsButtonText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.export_logs))
}
