/*
 * Shows the filled bug report icon through IconBox with the localized log content description; the
 * top-level val means every use shares one lambda instance.
 */
package com.github.symerio.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.github.symerio.R

internal val LogIcon: @Composable () -> Unit = {
    IconBox(
        icon = Icons.Filled.BugReport,
        contentDescription = stringResource(id = R.string.log_cd),
    )
}
