package com.github.symerio.data

/**
 * The carriers that QuickPresets names, one entry per carrier, grouped by country in the order
 * the presets list them.
 */
object PresetCarriers {

    /** carrierName is the value written; name, en and tw are its labels for zh-CN, English and zh-TW. */
    data class CarrierPreset(
        val countryCode: String,
        val carrierName: String,
        val name: String,
        val en: String,
        val tw: String
    )

    val carriers: List<CarrierPreset> = QuickPresets.presets
        .map { CarrierPreset(it.countryCode, it.carrierName, it.name, it.enName, it.twName) }
        .distinctBy { it.countryCode to it.carrierName }

    val byCountry: Map<String, List<CarrierPreset>> = carriers.groupBy { it.countryCode }
}

/** Same language rule as CountryPresets: only "zh-CN" and "zh-TW" pick a Chinese label. */
fun PresetCarriers.CarrierPreset.nameFor(lang: String?): String = when (lang) {
    "zh-CN" -> name
    "zh-TW" -> tw
    else -> en
}
