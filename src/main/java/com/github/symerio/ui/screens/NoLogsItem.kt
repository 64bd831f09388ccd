/*
 * Renders the localized no-logs message as a lazy list item, reading colour and type from
 * MaterialTheme at composition so it follows the current theme.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.github.symerio.R

/**
 * The LazyItemScope receiver lets this lambda be passed straight as a LazyListScope item's
 * content, and the 16dp vertical padding spaces it from neighbouring rows.
 */
internal val NoLogsItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.no_logs),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(vertical = 16.dp),
    )
}
