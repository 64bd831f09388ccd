package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.github.symerio.R
import com.github.symerio.data.QuickPresets
import com.github.symerio.ui.components.SectionLabel
import com.github.symerio.ui.theme.krfrCardShape

/**
 * The fixed items of the quick preset list (the reading card is also the config screen's), as
 * composable lambdas written in source form.
 */
internal val ApplyToLabelItem: @Composable LazyItemScope.() -> Unit = { ApplyToLabel() }

/**
 * Card body with no scope receiver, reused by ReadingSimItem as its Surface content rather than
 * built per item.
 */
internal val ReadingSimText: @Composable () -> Unit = {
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
internal val ReadingSimItem: @Composable LazyItemScope.() -> Unit = {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = krfrCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        // The card body is the shared ReadingSimText instance
        content = ReadingSimText,
    )
}

/**
 * Heading for the presets section; the 12.dp top padding separates it from the card above.
 */
internal val PresetsLabelItem: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.presets), modifier = Modifier.padding(top = 12.dp))
}

/**
 * The count comes from QuickPresets.presets.size and is passed as the format argument of
 * preset_count_note; an empty list shows 0.
 */
internal val PresetCountNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.preset_count_note, QuickPresets.presets.size),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
    )
}

/**
 * Body of ApplyToLabelItem: the label above the SIM chips.
 */
@Composable
internal fun ApplyToLabel() {
    SectionLabel(stringResource(R.string.apply_to))
}
