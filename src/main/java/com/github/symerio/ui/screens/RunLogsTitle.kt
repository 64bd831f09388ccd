/*
 * Shows the localized run logs heading in bold, held as one shared receiver-less composable
 * lambda, so it fits any plain title slot.
 */
package com.github.symerio.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.github.symerio.R

internal val RunLogsTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.run_logs),
        fontWeight = FontWeight.Bold,
    )
}
