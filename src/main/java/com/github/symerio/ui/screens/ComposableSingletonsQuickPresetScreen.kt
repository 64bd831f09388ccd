package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.github.symerio.R
import com.github.symerio.data.QuickPresets
import com.github.symerio.ui.components.SectionLabel
import com.github.symerio.ui.theme.krfrCardShape

/**
 * Shared composable for a lazy list item. The lazy item lambdas are written in source form: the
 * compiler wraps a composable lambda literal itself, and a ComposableLambda wrapped twice cannot
 * take the item scope.
 */
internal val lambda1: @Composable LazyItemScope.() -> Unit = { QuickPresetScreenLambda1() }

/**
 * Card body with no scope receiver, reused by lambda3 as its Surface content rather than built per
 * item.
 */
internal val lambda2 = composableLambdaInstance(
    key = -1055738660,
    tracked = false,
) @Composable {
    // The 16.dp padding sits inside the card, so the text never touches the outlined border.
    Text(
        text = stringResource(R.string.reading_sim),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(16.dp),
    )
}

/**
 * Full-width card: a 1.dp outlineVariant border over the surface colour, with the shared
 * krfrCardShape.
 */
internal val lambda3: @Composable LazyItemScope.() -> Unit = {
    @Suppress("UNCHECKED_CAST")
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = krfrCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        // The card body is the shared lambda2 instance
        content = lambda2 as @Composable () -> Unit,
    )
}

/**
 * Heading for the presets section; the 12.dp top padding separates it from the card above.
 */
internal val lambda4: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.presets), modifier = Modifier.padding(top = 12.dp))
}

/**
 * The count comes from QuickPresets.presets.size and is passed as the format argument of
 * preset_count_note; an empty list shows 0.
 */
internal val lambda5: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.preset_count_note, QuickPresets.presets.size),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
    )
}

/**
 * Body of lambda1: the label above the SIM chips.
 */
@Composable
internal fun QuickPresetScreenLambda1() {
    SectionLabel(stringResource(R.string.apply_to))
}
