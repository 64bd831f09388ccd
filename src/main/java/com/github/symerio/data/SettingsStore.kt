/*
 * Persists the theme mode, theme style and background image path in one private SharedPreferences
 * file. Enums are stored by their constant name and read back with a fallback default. Writes use
 * apply, so they reach disk asynchronously while later reads in the process see the new value at
 * once.
 */
package com.github.symerio.data

import android.content.Context
import com.github.symerio.ui.theme.ThemeMode
import com.github.symerio.ui.theme.ThemeStyle

object SettingsStore {
    private const val PREFS = "krfr_settings"
    private const val KEY_THEME_MODE = "theme_mode"
    private const val KEY_THEME_STYLE = "theme_style"
    private const val KEY_BACKGROUND_PATH = "background_path"

    fun readThemeMode(context: Context): ThemeMode {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // valueOf throws on a stored name that is not a ThemeMode constant, and runCatching turns
        // that into the SYSTEM default instead of a crash.
        return runCatching { ThemeMode.valueOf(sp.getString(KEY_THEME_MODE, ThemeMode.SYSTEM.name)!!) }
            .getOrDefault(ThemeMode.SYSTEM)
    }

    fun writeThemeMode(context: Context, mode: ThemeMode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_THEME_MODE, mode.name).apply()
    }

    fun readThemeStyle(context: Context): ThemeStyle {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The same fallback applies here: an unknown stored name yields PAPER_GREEN.
        return runCatching { ThemeStyle.valueOf(sp.getString(KEY_THEME_STYLE, ThemeStyle.PAPER_GREEN.name)!!) }
            .getOrDefault(ThemeStyle.PAPER_GREEN)
    }

    fun writeThemeStyle(context: Context, style: ThemeStyle) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_THEME_STYLE, style.name).apply()
    }

    fun readBackgroundPath(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val value = prefs.getString(KEY_BACKGROUND_PATH, null)
        // A blank stored string is treated like a missing key, so both mean no background.
        return if (value.isNullOrBlank()) null else value
    }

    /**
     * Passing null removes the key, and readBackgroundPath then returns null.
     */
    fun writeBackgroundPath(context: Context, path: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_BACKGROUND_PATH, path)
            .apply()
    }
}
