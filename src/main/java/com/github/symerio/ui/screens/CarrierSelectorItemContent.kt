/*
 * Renders one row of the carrier menu list, chosen by index, as a section header, a selectable
 * carrier option or a divider. The list, the language, the current selection and both callbacks
 * are fixed at construction, and content reads them on each composition. Choosing an option
 * reports that carrier and then closes the menu. An index outside items fails at items[index].
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.github.symerio.data.PresetCarriers
import com.github.symerio.data.nameFor

class CarrierSelectorItemContent(
    private val items: List<CarrierMenuItem>,
    private val lang: String,
    private val selectedCarrier: PresetCarriers.CarrierPreset?,
    private val onCarrierSelected: (PresetCarriers.CarrierPreset) -> Unit,
    private val onExpandedChange: (Boolean) -> Unit
) {
    // Row content of the carrier menu list, looked up by index
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        when (item) {
            is CarrierMenuItem.Header -> {
                // Header titles are shown as given, with no lookup by lang.
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
                )
            }
            is CarrierMenuItem.Option -> {
                val carrier = item.carrier
                // The label comes from nameFor with this instance's lang.
                val label = carrier.nameFor(lang)
                // Only an option equal to selectedCarrier is marked, so a null selection marks
                // none.
                val isSelected = selectedCarrier == carrier
                // The keys make remember build a new lambda only when a callback or the item
                // changes, so SelectorSheetOption gets the same onClick on recompositions in
                // between.
                val onClick: () -> Unit = remember(onCarrierSelected, item, onExpandedChange) {
                    {
                        // The selection is reported before the menu is asked to close.
                        onCarrierSelected(item.carrier)
                        onExpandedChange(false)
                    }
                }
                SelectorSheetOption(
                    text = label,
                    selected = isSelected,
                    onClick = onClick
                )
            }
            // Divider is matched as a single value, with no type check, and gets 4dp of space
            // above and below.
            CarrierMenuItem.Divider -> Divider(
                modifier = Modifier.padding(vertical = 4.dp)
            )
        }
    }
}
