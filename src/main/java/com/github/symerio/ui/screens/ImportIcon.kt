/*
 * Shows the filled download icon through IconBox with the localized import content description;
 * the top-level val means every use shares one lambda instance.
 */
package com.github.symerio.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.github.symerio.R

internal val ImportIcon: @Composable () -> Unit = {
    IconBox(
        icon = Icons.Filled.Download,
        contentDescription = stringResource(id = R.string.import_cd),
    )
}
