/*
 * Renders the log entry at a given index as one small, full-width line of text coloured by the
 * entry's level.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.github.symerio.manager.LogStore

internal class LogEntryRow(
    private val items: List<LogStore.Entry>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val entry = items[index]
        // Errors and warnings are coloured by their level
        val color = when (entry.level) {
            "E" -> MaterialTheme.colorScheme.error
            "W" -> MaterialTheme.colorScheme.tertiary
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        }
        Text(
            text = entry.timeText() + " [" + entry.level + "] " + entry.message,
            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
            color = color,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
