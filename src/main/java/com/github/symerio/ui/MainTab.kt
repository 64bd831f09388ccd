/*
 * Defines a fixed set of five main tabs, each pairing a label string resource with two Material
 * icons: a filled icon for the selected state and an outlined one for the unselected state.
 */
package com.github.symerio.ui

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.outlined.Bolt as OutlinedBolt
import androidx.compose.material.icons.outlined.Palette as OutlinedPalette
import androidx.compose.material.icons.outlined.Settings as OutlinedSettings
import androidx.compose.material.icons.outlined.SimCard as OutlinedSimCard
import androidx.compose.material.icons.outlined.Tune as OutlinedTune
import androidx.compose.ui.graphics.vector.ImageVector
import com.github.symerio.R

/**
 * The outlined icons are imported under Outlined-prefixed aliases because their names (Tune,
 * SimCard, Bolt, Palette, Settings) clash with the filled icons imported beside them.
 */
enum class MainTab(
    @StringRes val labelRes: Int,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
) {
    /**
     * Declaration order sets each constant's ordinal and the order of values(), so CONFIG is
     * ordinal 0 and SETTINGS ordinal 4; reordering entries changes both.
     */
    CONFIG(
        labelRes = R.string.tab_config,
        selectedIcon = Icons.Filled.Tune,
        unselectedIcon = Icons.Outlined.OutlinedTune
    ),
    STATUS(
        labelRes = R.string.tab_status,
        selectedIcon = Icons.Filled.SimCard,
        unselectedIcon = Icons.Outlined.OutlinedSimCard
    ),
    QUICK(
        labelRes = R.string.tab_quick,
        selectedIcon = Icons.Filled.Bolt,
        unselectedIcon = Icons.Outlined.OutlinedBolt
    ),
    PERSONALIZE(
        labelRes = R.string.tab_personalize,
        selectedIcon = Icons.Filled.Palette,
        unselectedIcon = Icons.Outlined.OutlinedPalette
    ),
    SETTINGS(
        labelRes = R.string.tab_settings,
        selectedIcon = Icons.Filled.Settings,
        unselectedIcon = Icons.Outlined.OutlinedSettings
    )
}
