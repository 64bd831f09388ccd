/*
 * Maps the app's accent names onto the current Material colour scheme. It also adds two clickable
 * modifiers: one that scales the element down while pressed, and one that shows no indication.
 */
package com.github.symerio.ui.theme

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer

/** Accent colours that follow the current scheme, light or dark, in every style. */
object KrfrAdaptive {
    /**
     * Each getter is composable and reads MaterialTheme on every call, so the colours follow
     * scheme changes without storing any value.
     */
    val link: Color @Composable get() = MaterialTheme.colorScheme.primary
    val linkSoft: Color @Composable get() = MaterialTheme.colorScheme.primaryContainer
    val wash: Color @Composable get() = MaterialTheme.colorScheme.surfaceVariant
    val codeAccent: Color @Composable get() = MaterialTheme.colorScheme.tertiary
}

/** Clickable that shrinks a little while pressed. */
fun Modifier.clickablePressScale(onClick: () -> Unit): Modifier = composed {
    // composed gives each element its own remembered interaction source, which the pressed state
    // is collected from.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // While pressed, the scale animates from 1 to 0.97, so a 100.dp-wide element draws about 97.dp
    // wide.
    val scale by animateFloatAsState(if (pressed) 0.97f else 1f, label = "press-scale")
    // The scale is applied in the graphics layer, so only drawing shrinks and the layout size
    // stays the same.
    graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interaction, LocalIndication.current, onClick = onClick)
}

/** Clickable without a ripple. */
fun Modifier.clickableNoIndication(onClick: () -> Unit): Modifier = composed {
    // Passing a null indication means a press draws no ripple or highlight.
    clickable(remember { MutableInteractionSource() }, null, onClick = onClick)
}
