package com.github.symerio.ui.theme

/** Light or dark; SettingsStore keeps the constant's name. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }

/** The palette; SettingsStore keeps the constant's name. */
enum class ThemeStyle { PAPER_GREEN, OCEAN_BLUE, SUNSET_ORANGE, ROSE_PINK }
