/*
 * Maps a theme mode and a theme style to a Material 3 color scheme and wraps the UI in
 * MaterialTheme with it. KrfrTheme first resolves the mode to a dark flag, then picks
 * buildDarkScheme or buildLightScheme, and each builder switches on the style to fill every color
 * role from named palette colors. Shapes and typography stay the same for all eight mode and style
 * pairs; only the colors change. There is no shared mutable state, and the builders are pure
 * functions of their argument.
 */
package com.github.symerio.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The when is used as an expression, so it must be exhaustive: adding a ThemeStyle value stops
 * compilation here and in buildDarkScheme until a branch is added. Roles not passed, such as
 * onError, inverse colors and scrim, take lightColorScheme's default values.
 */
private fun buildLightScheme(style: ThemeStyle): ColorScheme = when (style) {
    // Unlike the other light styles, this one takes onPrimary and onSecondary from its own palette
    // rather than Color.White, and it has separate outline and outlineVariant colors. Setting
    // surfaceTint to Transparent stops Material 3 from tinting elevated surfaces with the primary
    // color, so raised cards keep the plain surface color.
    ThemeStyle.PAPER_GREEN -> lightColorScheme(
        primary = KrfrPrimary,
        onPrimary = KrfrOnPrimary,
        primaryContainer = KrfrPrimaryContainer,
        onPrimaryContainer = KrfrOnPrimaryContainer,
        secondary = KrfrSecondary,
        onSecondary = KrfrOnSecondary,
        secondaryContainer = KrfrSecondaryContainer,
        onSecondaryContainer = KrfrOnSecondaryContainer,
        tertiary = KrfrCodeAccent,
        onTertiary = Color.White,
        tertiaryContainer = KrfrVioletSoft,
        onTertiaryContainer = KrfrCodeAccent,
        background = KrfrBackground,
        onBackground = KrfrOnSurface,
        surface = KrfrSurface2,
        onSurface = KrfrOnSurface,
        surfaceVariant = KrfrSurfaceVariant,
        onSurfaceVariant = KrfrOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = KrfrError,
        errorContainer = KrfrErrorContainer,
        outline = KrfrOutline,
        outlineVariant = KrfrOutlineVariant,
    )

    // All three non-green light styles share one layout: the secondary container and the tertiary
    // container both use the surface-variant color, text on them uses the ink color, and
    // onPrimary, onSecondary and onTertiary are white. Error colors come from the green palette,
    // so errors look the same in every light style.
    ThemeStyle.OCEAN_BLUE -> lightColorScheme(
        primary = OceanLink,
        onPrimary = Color.White,
        primaryContainer = OceanLinkSoft,
        onPrimaryContainer = OceanInk,
        secondary = OceanMute,
        onSecondary = Color.White,
        secondaryContainer = OceanSurfaceVariant,
        onSecondaryContainer = OceanInk,
        tertiary = OceanAccent,
        onTertiary = Color.White,
        tertiaryContainer = OceanSurfaceVariant,
        onTertiaryContainer = OceanInk,
        background = OceanBg,
        onBackground = OceanInk,
        surface = OceanSurface,
        onSurface = OceanInk,
        surfaceVariant = OceanSurfaceVariant,
        onSurfaceVariant = OceanMute,
        surfaceTint = Color.Transparent,
        error = KrfrError,
        errorContainer = KrfrErrorContainer,
        outline = Color(0xFFD8E2EC),
        outlineVariant = Color(0xFFD8E2EC),
    )

    // outline and outlineVariant get the same literal color, so dividers and borders cannot be
    // told apart by color in this style.
    ThemeStyle.SUNSET_ORANGE -> lightColorScheme(
        primary = SunsetLink,
        onPrimary = Color.White,
        primaryContainer = SunsetLinkSoft,
        onPrimaryContainer = SunsetInk,
        secondary = SunsetMute,
        onSecondary = Color.White,
        secondaryContainer = SunsetSurfaceVariant,
        onSecondaryContainer = SunsetInk,
        tertiary = SunsetAccent,
        onTertiary = Color.White,
        tertiaryContainer = SunsetSurfaceVariant,
        onTertiaryContainer = SunsetInk,
        background = SunsetBg,
        onBackground = SunsetInk,
        surface = SunsetSurface,
        onSurface = SunsetInk,
        surfaceVariant = SunsetSurfaceVariant,
        onSurfaceVariant = SunsetMute,
        surfaceTint = Color.Transparent,
        error = KrfrError,
        errorContainer = KrfrErrorContainer,
        outline = Color(0xFFE5D5C8),
        outlineVariant = Color(0xFFE5D5C8),
    )

    // Follows the same role layout as the ocean and sunset branches, so a change to one of these
    // three usually needs the same change in the other two.
    ThemeStyle.ROSE_PINK -> lightColorScheme(
        primary = RoseLink,
        onPrimary = Color.White,
        primaryContainer = RoseLinkSoft,
        onPrimaryContainer = RoseInk,
        secondary = RoseMute,
        onSecondary = Color.White,
        secondaryContainer = RoseSurfaceVariant,
        onSecondaryContainer = RoseInk,
        tertiary = RoseAccent,
        onTertiary = Color.White,
        tertiaryContainer = RoseSurfaceVariant,
        onTertiaryContainer = RoseInk,
        background = RoseBg,
        onBackground = RoseInk,
        surface = RoseSurface,
        onSurface = RoseInk,
        surfaceVariant = RoseSurfaceVariant,
        onSurfaceVariant = RoseMute,
        surfaceTint = Color.Transparent,
        error = KrfrError,
        errorContainer = KrfrErrorContainer,
        outline = Color(0xFFE8D5DC),
        outlineVariant = Color(0xFFE8D5DC),
    )
}

/**
 * Each dark branch sets onSecondary and onTertiary to the style's background color, and secondary
 * to the on-surface-variant color. Every branch uses DarkError and DarkErrorContainer, so error
 * colors do not vary by style in dark mode. Roles left out fall back to darkColorScheme defaults.
 */
private fun buildDarkScheme(style: ThemeStyle): ColorScheme = when (style) {
    // This is the only dark branch whose tertiary container colors are literals rather than
    // palette names, and tertiary uses DarkLink, which differs from primary.
    ThemeStyle.PAPER_GREEN -> darkColorScheme(
        primary = DarkPrimary,
        onPrimary = DarkOnPrimary,
        primaryContainer = DarkPrimaryContainer,
        onPrimaryContainer = DarkOnPrimaryContainer,
        secondary = DarkOnSurfaceVariant,
        onSecondary = DarkBackground,
        secondaryContainer = DarkSurfaceVariant,
        onSecondaryContainer = DarkOnSurface,
        tertiary = DarkLink,
        onTertiary = DarkBackground,
        tertiaryContainer = Color(0xFF1E3A40),
        onTertiaryContainer = Color(0xFF9FD8DE),
        background = DarkBackground,
        onBackground = DarkOnSurface,
        surface = DarkSurface,
        onSurface = DarkOnSurface,
        surfaceVariant = DarkSurfaceVariant,
        onSurfaceVariant = DarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = DarkError,
        errorContainer = DarkErrorContainer,
        outline = DarkOutline,
        outlineVariant = DarkOutline,
    )

    // Here tertiary repeats primary and tertiaryContainer repeats primaryContainer, so components
    // styled with tertiary look the same as primary ones in this style.
    ThemeStyle.OCEAN_BLUE -> darkColorScheme(
        primary = OceanDarkLink,
        onPrimary = OceanDarkOnPrimary,
        primaryContainer = OceanDarkPrimaryContainer,
        onPrimaryContainer = OceanDarkOnPrimaryContainer,
        secondary = OceanDarkOnSurfaceVariant,
        onSecondary = OceanDarkBg,
        secondaryContainer = OceanDarkSurfaceVariant,
        onSecondaryContainer = OceanDarkOnSurface,
        tertiary = OceanDarkLink,
        onTertiary = OceanDarkBg,
        tertiaryContainer = OceanDarkPrimaryContainer,
        onTertiaryContainer = OceanDarkOnPrimaryContainer,
        background = OceanDarkBg,
        onBackground = OceanDarkOnSurface,
        surface = OceanDarkSurface,
        onSurface = OceanDarkOnSurface,
        surfaceVariant = OceanDarkSurfaceVariant,
        onSurfaceVariant = OceanDarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = DarkError,
        errorContainer = DarkErrorContainer,
        outline = OceanDarkOutline,
        outlineVariant = OceanDarkOutline,
    )

    // Follows the same reuse of primary colors for tertiary as the ocean dark branch, along with a
    // single outline color for both outline roles.
    ThemeStyle.SUNSET_ORANGE -> darkColorScheme(
        primary = SunsetDarkLink,
        onPrimary = SunsetDarkOnPrimary,
        primaryContainer = SunsetDarkPrimaryContainer,
        onPrimaryContainer = SunsetDarkOnPrimaryContainer,
        secondary = SunsetDarkOnSurfaceVariant,
        onSecondary = SunsetDarkBg,
        secondaryContainer = SunsetDarkSurfaceVariant,
        onSecondaryContainer = SunsetDarkOnSurface,
        tertiary = SunsetDarkLink,
        onTertiary = SunsetDarkBg,
        tertiaryContainer = SunsetDarkPrimaryContainer,
        onTertiaryContainer = SunsetDarkOnPrimaryContainer,
        background = SunsetDarkBg,
        onBackground = SunsetDarkOnSurface,
        surface = SunsetDarkSurface,
        onSurface = SunsetDarkOnSurface,
        surfaceVariant = SunsetDarkSurfaceVariant,
        onSurfaceVariant = SunsetDarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = DarkError,
        errorContainer = DarkErrorContainer,
        outline = SunsetDarkOutline,
        outlineVariant = SunsetDarkOutline,
    )

    // Same role layout as the other two non-green dark branches; only the palette names change.
    ThemeStyle.ROSE_PINK -> darkColorScheme(
        primary = RoseDarkLink,
        onPrimary = RoseDarkOnPrimary,
        primaryContainer = RoseDarkPrimaryContainer,
        onPrimaryContainer = RoseDarkOnPrimaryContainer,
        secondary = RoseDarkOnSurfaceVariant,
        onSecondary = RoseDarkBg,
        secondaryContainer = RoseDarkSurfaceVariant,
        onSecondaryContainer = RoseDarkOnSurface,
        tertiary = RoseDarkLink,
        onTertiary = RoseDarkBg,
        tertiaryContainer = RoseDarkPrimaryContainer,
        onTertiaryContainer = RoseDarkOnPrimaryContainer,
        background = RoseDarkBg,
        onBackground = RoseDarkOnSurface,
        surface = RoseDarkSurface,
        onSurface = RoseDarkOnSurface,
        surfaceVariant = RoseDarkSurfaceVariant,
        onSurfaceVariant = RoseDarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = DarkError,
        errorContainer = DarkErrorContainer,
        outline = RoseDarkOutline,
        outlineVariant = RoseDarkOutline,
    )
}

/**
 * The defaults give the system-following green theme when a caller passes only content.
 */
@Composable
fun KrfrTheme(
    mode: ThemeMode = ThemeMode.SYSTEM,
    style: ThemeStyle = ThemeStyle.PAPER_GREEN,
    content: @Composable () -> Unit,
) {
    // Resolves the mode to a boolean. Example: mode SYSTEM with the device in dark mode gives
    // true, and style OCEAN_BLUE then yields the dark scheme whose primary is OceanDarkLink.
    val dark = when (mode) {
        // isSystemInDarkTheme is itself composable and reads the current configuration, so a
        // system dark-mode switch recomposes this theme with the other scheme.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        // An explicit LIGHT or DARK ignores the system setting completely.
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }

    // The scheme is built fresh on each composition of this function; the builders hold no state
    // between calls.
    val scheme = if (dark) buildDarkScheme(style) else buildLightScheme(style)

    // krfrShapes and krfrTypography are passed unchanged for every mode and style, so only
    // colorScheme reflects the caller's choices.
    MaterialTheme(
        colorScheme = scheme,
        shapes = krfrShapes,
        typography = krfrTypography,
        content = content,
    )
}
