package com.example.ui.components

import androidx.compose.ui.graphics.drawscope.DrawScope

/** Painter's algorithm primitive for depth sorting. */
internal data class DrawPrimitive(
    val depth: Float,
    val draw: DrawScope.() -> Unit,
)
