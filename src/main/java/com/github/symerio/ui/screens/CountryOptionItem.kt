/*
 * Adds one selectable row per country to a lazy list, labelled with the country's name for the
 * given language and its code. Choosing a row reports the code and closes the selector.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import com.github.symerio.data.CountryPresets
import com.github.symerio.data.nameFor

internal fun LazyListScope.CountryOptionItem(
    countries: List<CountryPresets.CountryInfo>,
    lang: String,
    isCustomCountryCode: Boolean,
    selectedCountryCode: String,
    onCountryCodeSelected: (String) -> Unit,
    onExpandedChange: (Boolean) -> Unit
) {
    // A null key means rows are identified by position. NullContentType gives every row the same
    // content type.
    items(
        count = countries.size,
        key = null,
        contentType = ItemContentTypeLambda(NullContentType, countries)
    ) { index ->
        val country = countries[index]
        val label = country.nameFor(lang) + " (" + country.code + ")"
        // A row never shows as selected while a custom code is in use, even if the typed code
        // matches its code.
        val selected = !isCustomCountryCode && selectedCountryCode == country.code
        // The lambda is rebuilt only when a callback or the country changes.
        val onClick = remember(onCountryCodeSelected, country, onExpandedChange) {
            {
                onCountryCodeSelected(country.code)
                onExpandedChange(false)
            }
        }
        SelectorSheetOption(text = label, onClick = onClick, selected = selected)
    }
}
