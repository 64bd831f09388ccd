package com.github.symerio.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val krfrShapes = Shapes(
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(14.dp),
    large = RoundedCornerShape(20.dp),
)

/** Cards and pills; the screens name each under two spellings. */
val KrfrCardShape = RoundedCornerShape(18.dp)
@JvmField val krfrCardShape = KrfrCardShape
val KrfrPill = RoundedCornerShape(50)
@JvmField val krfrPill = KrfrPill
