package com.github.symerio.ui.screens

import com.github.symerio.data.PresetCarriers

/**
 * One row of the carrier menu: a country header, a carrier option or a divider.
 */
sealed class CarrierMenuItem {
    data class Header(val title: String) : CarrierMenuItem()
    data class Option(val carrier: PresetCarriers.CarrierPreset) : CarrierMenuItem()
    object Divider : CarrierMenuItem()
}
