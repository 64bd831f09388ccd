/*
 * Shows the filled upload icon through IconBox with the localized export content description; the
 * top-level val means every use shares one lambda instance.
 */
package com.github.symerio.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Upload
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.github.symerio.R

internal val ExportIcon: @Composable () -> Unit = {
    IconBox(
        icon = Icons.Filled.Upload,
        contentDescription = stringResource(id = R.string.export_cd),
    )
}
