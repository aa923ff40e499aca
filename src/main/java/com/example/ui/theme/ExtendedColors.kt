package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Extended color properties not covered by the standard M3 ColorScheme.
 */
data class ExtendedColors(
    val goldAccent: Color,
    val goldContainer: Color,
    val onGoldContainer: Color,
    val cardElevated: Color,
    val activeAyahHighlight: Color,
    val heroGradientStart: Color,
    val heroGradientMid: Color,
    val heroGradientEnd: Color,
    val softBorder: Color,
)
