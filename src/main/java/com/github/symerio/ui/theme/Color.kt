/*
 * Holds the app's colors as top-level Compose Color constants: a base light set, Material 3 role
 * tokens for light and dark, and light and dark groups for the Ocean, Sunset and Rose palettes.
 * Each literal is a 32-bit ARGB value, and its leading FF byte makes it fully opaque. Nothing here
 * has logic. Other code uses these colors by name, so renaming one breaks those uses.
 */
package com.github.symerio.ui.theme

import androidx.compose.ui.graphics.Color

// Light scheme, dark scheme and the Ocean, Sunset and Rose palettes.

// === Brand accents ===
val KrfrInk       = Color(0xFF1E2A25)   // primary text
val KrfrInkSoft   = Color(0xFF3D4F48)   // softer text

// === Surfaces / outlines ===
val KrfrBg          = Color(0xFFF8F4ED)   // main app canvas
val KrfrSurface     = Color(0xFFFFFDF9)
val KrfrSurface2    = Color(0xFFFFFFFF)   // elevated surface
val KrfrWash        = Color(0xFFEFE9DE)
val KrfrLine        = Color(0xFFE7DFD3)   // default divider / outline
val KrfrLineStrong  = Color(0xFFD5CBB9)   // emphasised outline

// === Secondary text ===
val KrfrMute        = Color(0xFF6A7D74)
val KrfrMute2       = Color(0xFF9AAB9F)   // faint muted

// === Accent: link / code ===
val KrfrLink        = Color(0xFF2F6B5E)
val KrfrLinkSoft    = Color(0xFFE0EDE6)
val KrfrCodeAccent  = Color(0xFF8A7A3C)
val KrfrVioletSoft  = Color(0xFFF0E9D8)

// === Code block ===
val KrfrCodeBg      = Color(0xFF232C28)
val KrfrCodeFg      = Color(0xFFEDF5F0)
val KrfrCodeWarn    = Color(0xFFBFE3D2)

// === Semantic state ===
val KrfrSuccess     = Color(0xFF3E9B6E)
val KrfrOkBg        = Color(0xFFE2F2E9)
val KrfrError       = Color(0xFFC93E3E)
val KrfrErrorContainer = Color(0xFFFBE9E9)

// === M3 tokens (light) ===
val KrfrPrimary            = KrfrLink
val KrfrOnPrimary          = Color(0xFFFFFFFF)
/**
 * The light role tokens reuse the base accents instead of new literals. Changing KrfrLink or
 * KrfrLinkSoft therefore also changes the primary and primary-container roles.
 */
val KrfrPrimaryContainer   = KrfrLinkSoft
val KrfrOnPrimaryContainer = Color(0xFF0E3A30)

val KrfrSecondary          = KrfrMute
val KrfrOnSecondary        = Color(0xFFFFFFFF)
val KrfrSecondaryContainer = KrfrWash
val KrfrOnSecondaryContainer = KrfrInk

val KrfrBackground         = KrfrBg
/**
 * These aliases chain through other aliases. For example, KrfrSurfaceVariant resolves to
 * KrfrSecondaryContainer and then to KrfrWash, and KrfrOnSurface resolves to
 * KrfrOnSecondaryContainer and then to KrfrInk. Top-level vals in a file are initialized in
 * textual order, so each alias must stay below the value it names. Moved above its source, an
 * alias would read that source before it is set.
 */
val KrfrSurfaceVariant     = KrfrSecondaryContainer
val KrfrOnSurface          = KrfrOnSecondaryContainer
val KrfrOnSurfaceVariant   = KrfrSecondary
val KrfrOutline            = KrfrLine
/**
 * This points at KrfrOutline, so the light outline and outline-variant roles are the same color. A
 * separate variant shade needs a literal in place of the alias.
 */
val KrfrOutlineVariant     = KrfrOutline

// === M3 tokens (dark) ===
val DarkPrimary              = Color(0xFF7FD6B8)
val DarkOnPrimary            = Color(0xFF0B3A2D)
val DarkPrimaryContainer     = Color(0xFF21503F)
val DarkOnPrimaryContainer   = Color(0xFFC2ECDC)

val DarkBackground           = Color(0xFF111613)
val DarkSurface              = Color(0xFF1A211D)
val DarkSurfaceVariant       = Color(0xFF283129)
val DarkOnSurface            = Color(0xFFE4EDE7)
val DarkOnSurfaceVariant     = Color(0xFFB0BEB4)
val DarkOutline              = Color(0xFF43504A)

/**
 * This has the same literal as DarkPrimary, but it is a separate constant, so editing one does not
 * change the other.
 */
val DarkLink                 = Color(0xFF7FD6B8)
val DarkSuccess              = Color(0xFF6ED6A4)
val DarkError                = Color(0xFFFFB4A9)
val DarkErrorContainer       = Color(0xFF5C2E2A)

// === Ocean palette (cool blue) ===
val OceanLink                = Color(0xFF2E5D8A)   // link + accent, light
val OceanLinkSoft            = Color(0xFFE0ECF5)
val OceanBg                  = Color(0xFFF4F8FC)
val OceanSurface             = Color(0xFFFDFEFF)
val OceanSurfaceVariant      = Color(0xFFE7EEF5)
val OceanInk                 = Color(0xFF1E2B38)
val OceanMute                = Color(0xFF5E7488)
val OceanAccent              = Color(0xFF7FA6C9)

/**
 * Each alternate palette's dark group has ten entries named after Material 3 roles, such as
 * on-primary, primary container and outline. Its light group has eight entries that use the base
 * naming: Link, Ink and Mute.
 */
val OceanDarkLink            = Color(0xFF8FC4EA)
val OceanDarkOnPrimary       = Color(0xFF0B2C46)
val OceanDarkPrimaryContainer = Color(0xFF1C405E)
val OceanDarkOnPrimaryContainer = Color(0xFFC9E4F8)
val OceanDarkBg              = Color(0xFF0F141A)
val OceanDarkSurface         = Color(0xFF18212C)
val OceanDarkSurfaceVariant  = Color(0xFF25313F)
val OceanDarkOnSurface       = Color(0xFFE2EBF3)
val OceanDarkOnSurfaceVariant = Color(0xFFADBECA)
val OceanDarkOutline         = Color(0xFF3E4E5C)

// === Sunset palette (warm orange) ===
val SunsetLink               = Color(0xFFC06A3A)
val SunsetLinkSoft           = Color(0xFFFBE9DF)
val SunsetBg                 = Color(0xFFFDF6F0)
val SunsetSurface            = Color(0xFFFFFCF8)
val SunsetSurfaceVariant     = Color(0xFFF3E6DB)
val SunsetInk                = Color(0xFF38271E)
val SunsetMute               = Color(0xFF8A7160)
val SunsetAccent             = Color(0xFFD9A05F)

/**
 * Sunset's dark group matches Ocean's ten names one for one, with only the prefix changed.
 */
val SunsetDarkLink           = Color(0xFFF0A878)
val SunsetDarkOnPrimary      = Color(0xFF45220F)
val SunsetDarkPrimaryContainer = Color(0xFF6E3D20)
val SunsetDarkOnPrimaryContainer = Color(0xFFFCDCC7)
val SunsetDarkBg             = Color(0xFF18120E)
val SunsetDarkSurface        = Color(0xFF241B14)
val SunsetDarkSurfaceVariant = Color(0xFF33271E)
val SunsetDarkOnSurface      = Color(0xFFF5EAE1)
val SunsetDarkOnSurfaceVariant = Color(0xFFC4B4A6)
val SunsetDarkOutline        = Color(0xFF4E3F33)

// === Rose palette (warm pink) ===
val RoseLink                 = Color(0xFFA64D62)   // link + accent, light
val RoseLinkSoft             = Color(0xFFF8E4E9)
val RoseBg                   = Color(0xFFFBF5F6)
val RoseSurface              = Color(0xFFFFFCFC)
val RoseSurfaceVariant       = Color(0xFFF3E3E7)
val RoseInk                  = Color(0xFF38242A)
val RoseMute                 = Color(0xFF8B6A73)
val RoseAccent               = Color(0xFFD08B9A)

/**
 * Rose matches Ocean's and Sunset's layout in both groups. A token added to one palette has to be
 * added to all three to keep them parallel.
 */
val RoseDarkLink             = Color(0xFFF2A2B5)
val RoseDarkOnPrimary        = Color(0xFF4A1B27)
val RoseDarkPrimaryContainer = Color(0xFF703041)
val RoseDarkOnPrimaryContainer = Color(0xFFFCD6DF)
val RoseDarkBg               = Color(0xFF181114)
val RoseDarkSurface          = Color(0xFF241A1E)
val RoseDarkSurfaceVariant   = Color(0xFF322429)
val RoseDarkOnSurface        = Color(0xFFF5E6EA)
val RoseDarkOnSurfaceVariant = Color(0xFFC6B0B8)
val RoseDarkOutline          = Color(0xFF4E3940)
