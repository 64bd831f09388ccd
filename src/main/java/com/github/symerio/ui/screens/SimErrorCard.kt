/*
 * Draws a full-width, flat, outlined card that shows the current error text in the theme's error
 * colour.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.github.symerio.ui.theme.krfrCardShape

@Composable
internal fun LazyItemScope.SimErrorCard(
    errorMessage: MutableState<String?>,
) {
    // Both elevations are zero, and the colour is the plain surface, so only the 1 dp
    // outlineVariant border marks the card off from its surroundings.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = krfrCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        // A null message renders as an empty string, so the card still appears, holding only its
        // 16 dp padding. Reading value here makes the card recompose when the message changes.
        Text(
            text = errorMessage.value ?: "",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
