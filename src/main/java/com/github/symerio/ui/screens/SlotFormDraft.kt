package com.github.symerio.ui.screens

import com.github.symerio.data.PresetCarriers

/** Form state captured while editing a slot. */
internal data class SlotFormDraft(
    val countryCode: String,
    val customCountryCode: String,
    val isCustomCountryCode: Boolean,
    val carrier: PresetCarriers.CarrierPreset?,
    val customCarrierName: String
)
