@file:JvmName("CountryPresetsKt")

package com.github.symerio.data

/**
 * Only the exact strings "zh-CN" and "zh-TW" pick a Chinese label. Null, "zh" or any other value
 * falls back to English.
 */
fun CountryPresets.CountryInfo.nameFor(lang: String?): String = when (lang) {
    "zh-CN" -> name
    "zh-TW" -> tw
    else -> en
}
