/*
 * Uses Material 3's default Typography unchanged.
 */
package com.github.symerio.ui.theme

import androidx.compose.material3.Typography

val krfrTypography = Typography()
