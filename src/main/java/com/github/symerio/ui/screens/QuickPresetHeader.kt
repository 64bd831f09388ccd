/*
 * Renders the quick-presets page header from string resources, with a refresh action that
 * increments a shared counter.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.github.symerio.R
import com.github.symerio.ui.components.PageHeader

@Composable
internal fun LazyItemScope.QuickPresetHeader(
    refreshTrigger: MutableState<Int>,
) {
    // The refresh lambda is remembered, so recomposition keeps the same instance. It reads the
    // holder at click time, so a trigger of 3 becomes 4.
    PageHeader(
        title = stringResource(R.string.quick_title),
        subtitle = stringResource(R.string.quick_subtitle),
        letter = "QP",
        // Bumping the trigger makes the screen reload its SIM cards
        onRefresh = remember { { refreshTrigger.value++ } },
    )
}
