package com.github.symerio.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.github.symerio.ui.screens.ConfigScreen
import com.github.symerio.ui.screens.PersonalizeScreen
import com.github.symerio.ui.screens.QuickPresetScreen
import com.github.symerio.ui.screens.SettingsScreen
import com.github.symerio.ui.screens.SimStatusScreen
import com.github.symerio.ui.theme.ThemeMode
import com.github.symerio.ui.theme.ThemeStyle

/** One bottom-bar item per tab, in MainTab's order. */
@Composable
fun RowScope.NavigationItems(selectedTab: MainTab, onSelect: (MainTab) -> Unit) {
    MainTab.entries.forEach { tab ->
        val selected = tab == selectedTab
        NavigationBarItem(
            selected = selected,
            onClick = { onSelect(tab) },
            icon = { Icon(if (selected) tab.selectedIcon else tab.unselectedIcon, contentDescription = null) },
            label = { Text(stringResource(tab.labelRes), maxLines = 1, softWrap = false) },
        )
    }
}

@Composable
fun MainTabContent(
    tab: MainTab,
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    themeStyle: ThemeStyle,
    onThemeStyleChange: (ThemeStyle) -> Unit,
    backgroundPath: String?,
    onBackgroundPathChange: (String?) -> Unit,
    appLang: String?,
    onLangChange: (String) -> Unit,
    onShowAbout: () -> Unit,
) {
    when (tab) {
        MainTab.CONFIG -> ConfigScreen()
        MainTab.STATUS -> SimStatusScreen()
        MainTab.QUICK -> QuickPresetScreen()
        MainTab.PERSONALIZE -> PersonalizeScreen(
            themeMode, onThemeModeChange, themeStyle, onThemeStyleChange,
            backgroundPath, onBackgroundPathChange, appLang, onLangChange,
        )
        MainTab.SETTINGS -> SettingsScreen(onShowAbout)
    }
}
