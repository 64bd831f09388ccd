/*
 * Adds a divider and a single custom option to a lazy list. Choosing it runs the custom-selection
 * callback and then closes the selector.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.github.symerio.R

internal fun LazyListScope.CustomCountryItem(
    onCustomSelected: () -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    isCustomCountryCode: Boolean
) {
    item {
        Divider(modifier = Modifier.padding(vertical = 4.dp))
        val custom = stringResource(R.string.custom)
        val onClick = remember(onCustomSelected, onExpandedChange) {
            {
                onCustomSelected()
                onExpandedChange(false)
            }
        }
        // It is highlighted whenever a custom code is in use, which also leaves every preset
        // country row unselected.
        SelectorSheetOption(text = custom, onClick = onClick, selected = isCustomCountryCode)
    }
}
