package com.github.symerio.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * This `when` is used as an expression over ThemeStyle, so it must cover every style. Adding a
 * style without a branch here and in buildDarkScheme fails to compile instead of silently falling
 * back.
 */
private fun buildLightScheme(style: ThemeStyle): ColorScheme = when (style) {
    // surfaceTint is Color.Transparent in every scheme. With it, Material 3 adds no
    // primary-coloured overlay to elevated surfaces, so a raised surface shows its exact surface
    // colour.
    ThemeStyle.PAPER_GREEN -> lightColorScheme(
        primary = krfrPrimary,
        onPrimary = krfrOnPrimary,
        primaryContainer = krfrPrimaryContainer,
        onPrimaryContainer = krfrOnPrimaryContainer,
        secondary = krfrSecondary,
        onSecondary = krfrOnSecondary,
        secondaryContainer = krfrSecondaryContainer,
        onSecondaryContainer = krfrOnSecondaryContainer,
        tertiary = krfrCodeAccent,
        onTertiary = Color.White,
        tertiaryContainer = krfrVioletSoft,
        onTertiaryContainer = krfrCodeAccent,
        background = krfrBackground,
        onBackground = krfrOnSurface,
        surface = krfrSurface2,
        onSurface = krfrOnSurface,
        surfaceVariant = krfrSurfaceVariant,
        onSurfaceVariant = krfrOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = krfrError,
        errorContainer = krfrErrorContainer,
        outline = krfrOutline,
        outlineVariant = krfrOutlineVariant,
    )

    // error and errorContainer come from the shared krfr palette in every light style. Error
    // states therefore look the same whichever style is picked.
    ThemeStyle.OCEAN_BLUE -> lightColorScheme(
        primary = oceanLink,
        onPrimary = Color.White,
        primaryContainer = oceanLinkSoft,
        onPrimaryContainer = oceanInk,
        secondary = oceanMute,
        onSecondary = Color.White,
        secondaryContainer = oceanSurfaceVariant,
        onSecondaryContainer = oceanInk,
        tertiary = oceanAccent,
        onTertiary = Color.White,
        tertiaryContainer = oceanSurfaceVariant,
        onTertiaryContainer = oceanInk,
        background = oceanBg,
        onBackground = oceanInk,
        surface = oceanSurface,
        onSurface = oceanInk,
        surfaceVariant = oceanSurfaceVariant,
        onSurfaceVariant = oceanMute,
        surfaceTint = Color.Transparent,
        error = krfrError,
        errorContainer = krfrErrorContainer,
        outline = Color(0xFFD8E2EC),
        outlineVariant = Color(0xFFD8E2EC),
    )

    ThemeStyle.SUNSET_ORANGE -> lightColorScheme(
        primary = sunsetLink,
        onPrimary = Color.White,
        primaryContainer = sunsetLinkSoft,
        onPrimaryContainer = sunsetInk,
        secondary = sunsetMute,
        onSecondary = Color.White,
        secondaryContainer = sunsetSurfaceVariant,
        onSecondaryContainer = sunsetInk,
        tertiary = sunsetAccent,
        onTertiary = Color.White,
        tertiaryContainer = sunsetSurfaceVariant,
        onTertiaryContainer = sunsetInk,
        background = sunsetBg,
        onBackground = sunsetInk,
        surface = sunsetSurface,
        onSurface = sunsetInk,
        surfaceVariant = sunsetSurfaceVariant,
        onSurfaceVariant = sunsetMute,
        surfaceTint = Color.Transparent,
        error = krfrError,
        errorContainer = krfrErrorContainer,
        outline = Color(0xFFE5D5C8),
        outlineVariant = Color(0xFFE5D5C8),
    )

    ThemeStyle.ROSE_PINK -> lightColorScheme(
        primary = roseLink,
        onPrimary = Color.White,
        primaryContainer = roseLinkSoft,
        onPrimaryContainer = roseInk,
        secondary = roseMute,
        onSecondary = Color.White,
        secondaryContainer = roseSurfaceVariant,
        onSecondaryContainer = roseInk,
        tertiary = roseAccent,
        onTertiary = Color.White,
        tertiaryContainer = roseSurfaceVariant,
        onTertiaryContainer = roseInk,
        background = roseBg,
        onBackground = roseInk,
        surface = roseSurface,
        onSurface = roseInk,
        surfaceVariant = roseSurfaceVariant,
        onSurfaceVariant = roseMute,
        surfaceTint = Color.Transparent,
        error = krfrError,
        errorContainer = krfrErrorContainer,
        outline = Color(0xFFE8D5DC),
        outlineVariant = Color(0xFFE8D5DC),
    )
}

/**
 * Dark counterpart of buildLightScheme, with one branch per ThemeStyle. The mode, not the style,
 * decides which builder runs, so every style needs both a light and a dark scheme.
 */
private fun buildDarkScheme(style: ThemeStyle): ColorScheme = when (style) {
    // Unlike the other dark styles, tertiary here is darkLink rather than the primary colour, and
    // its container uses fixed literals. secondary borrows darkOnSurfaceVariant, so secondary
    // accents stay muted instead of coloured.
    ThemeStyle.PAPER_GREEN -> darkColorScheme(
        primary = darkPrimary,
        onPrimary = darkOnPrimary,
        primaryContainer = darkPrimaryContainer,
        onPrimaryContainer = darkOnPrimaryContainer,
        secondary = darkOnSurfaceVariant,
        onSecondary = darkBackground,
        secondaryContainer = darkSurfaceVariant,
        onSecondaryContainer = darkOnSurface,
        tertiary = darkLink,
        onTertiary = darkBackground,
        tertiaryContainer = Color(0xFF1E3A40),
        onTertiaryContainer = Color(0xFF9FD8DE),
        background = darkBackground,
        onBackground = darkOnSurface,
        surface = darkSurface,
        onSurface = darkOnSurface,
        surfaceVariant = darkSurfaceVariant,
        onSurfaceVariant = darkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = darkError,
        errorContainer = darkErrorContainer,
        outline = darkOutline,
        outlineVariant = darkOutline,
    )

    // tertiary and its container repeat the primary link colours. Tertiary accents are
    // indistinguishable from primary ones in this dark style, and likewise in the sunset and rose
    // dark styles.
    ThemeStyle.OCEAN_BLUE -> darkColorScheme(
        primary = oceanDarkLink,
        onPrimary = oceanDarkOnPrimary,
        primaryContainer = oceanDarkPrimaryContainer,
        onPrimaryContainer = oceanDarkOnPrimaryContainer,
        secondary = oceanDarkOnSurfaceVariant,
        onSecondary = oceanDarkBg,
        secondaryContainer = oceanDarkSurfaceVariant,
        onSecondaryContainer = oceanDarkOnSurface,
        tertiary = oceanDarkLink,
        onTertiary = oceanDarkBg,
        tertiaryContainer = oceanDarkPrimaryContainer,
        onTertiaryContainer = oceanDarkOnPrimaryContainer,
        background = oceanDarkBg,
        onBackground = oceanDarkOnSurface,
        surface = oceanDarkSurface,
        onSurface = oceanDarkOnSurface,
        surfaceVariant = oceanDarkSurfaceVariant,
        onSurfaceVariant = oceanDarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = darkError,
        errorContainer = darkErrorContainer,
        outline = oceanDarkOutline,
        outlineVariant = oceanDarkOutline,
    )

    ThemeStyle.SUNSET_ORANGE -> darkColorScheme(
        primary = sunsetDarkLink,
        onPrimary = sunsetDarkOnPrimary,
        primaryContainer = sunsetDarkPrimaryContainer,
        onPrimaryContainer = sunsetDarkOnPrimaryContainer,
        secondary = sunsetDarkOnSurfaceVariant,
        onSecondary = sunsetDarkBg,
        secondaryContainer = sunsetDarkSurfaceVariant,
        onSecondaryContainer = sunsetDarkOnSurface,
        tertiary = sunsetDarkLink,
        onTertiary = sunsetDarkBg,
        tertiaryContainer = sunsetDarkPrimaryContainer,
        onTertiaryContainer = sunsetDarkOnPrimaryContainer,
        background = sunsetDarkBg,
        onBackground = sunsetDarkOnSurface,
        surface = sunsetDarkSurface,
        onSurface = sunsetDarkOnSurface,
        surfaceVariant = sunsetDarkSurfaceVariant,
        onSurfaceVariant = sunsetDarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = darkError,
        errorContainer = darkErrorContainer,
        outline = sunsetDarkOutline,
        outlineVariant = sunsetDarkOutline,
    )

    ThemeStyle.ROSE_PINK -> darkColorScheme(
        primary = roseDarkLink,
        onPrimary = roseDarkOnPrimary,
        primaryContainer = roseDarkPrimaryContainer,
        onPrimaryContainer = roseDarkOnPrimaryContainer,
        secondary = roseDarkOnSurfaceVariant,
        onSecondary = roseDarkBg,
        secondaryContainer = roseDarkSurfaceVariant,
        onSecondaryContainer = roseDarkOnSurface,
        tertiary = roseDarkLink,
        onTertiary = roseDarkBg,
        tertiaryContainer = roseDarkPrimaryContainer,
        onTertiaryContainer = roseDarkOnPrimaryContainer,
        background = roseDarkBg,
        onBackground = roseDarkOnSurface,
        surface = roseDarkSurface,
        onSurface = roseDarkOnSurface,
        surfaceVariant = roseDarkSurfaceVariant,
        onSurfaceVariant = roseDarkOnSurfaceVariant,
        surfaceTint = Color.Transparent,
        error = darkError,
        errorContainer = darkErrorContainer,
        outline = roseDarkOutline,
        outlineVariant = roseDarkOutline,
    )
}

/**
 * Root theme wrapper for this module. It picks the light or dark scheme from mode, and the palette
 * from style. Shapes and typography are the same for every combination, so only colours vary.
 */
@Composable
fun KrfrTheme(
    mode: ThemeMode = ThemeMode.SYSTEM,
    style: ThemeStyle = ThemeStyle.PAPER_GREEN,
    content: @Composable () -> Unit,
) {
    // An explicit LIGHT or DARK setting overrides the device setting. Only SYSTEM follows the
    // device.
    val dark = when (mode) {
        // isSystemInDarkTheme reads the current configuration inside composition. Switching the
        // device between light and dark recomposes this theme with the other scheme.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }

    // Both builders construct a fresh ColorScheme on every recomposition of this function, because
    // the result is not remembered. A change of mode, style or system setting therefore takes
    // effect right away. It also means the scheme should stay cheap to build.
    val scheme = if (dark) buildDarkScheme(style) else buildLightScheme(style)

    // Everything inside content reads colours, shapes and text styles from MaterialTheme. Changing
    // the scheme here restyles the whole tree below.
    MaterialTheme(
        colorScheme = scheme,
        shapes = krfrShapes,
        typography = krfrTypography,
        content = content,
    )
}
