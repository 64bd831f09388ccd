package com.github.symerio.ui.screens

import com.github.symerio.data.PresetCarriers

/**
 * Private, so only code in this file can build or match these menu rows.
 */
private sealed class CarrierMenuItem {
    data class Header(val title: String) : CarrierMenuItem()
    data class Option(val carrier: PresetCarriers.CarrierPreset) : CarrierMenuItem()
    object Divider : CarrierMenuItem()
}
