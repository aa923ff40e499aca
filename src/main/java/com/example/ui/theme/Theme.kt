/*
 * Sets up the app's Material 3 theme: a light and a dark colour scheme, a shared set of corner
 * shapes, and the typography from Type.kt. It also provides a set of extra colours through a
 * composition local. RafiqAlSalahTheme turns a ThemeMode into a dark or light flag. That flag
 * picks both the Material scheme and the matching ExtendedColors, so the two always switch
 * together. Screens must be placed inside RafiqAlSalahTheme to see the dark values. Outside it
 * they get MaterialTheme's defaults and the fallback ExtendedColors below.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Fallback used only when no provider is above the reader. It takes the light palette's values,
 * except that activeAyahHighlight is the full EmeraldSoftContainer rather than the 0.68-alpha copy
 * the theme provides. Because it is a static local, changing the value recomposes the whole
 * provided subtree, which suits rare theme switches.
 */
val LocalExtendedColors = staticCompositionLocalOf {
    ExtendedColors(
        goldAccent = GoldAccent,
        goldContainer = GoldSoftContainer,
        onGoldContainer = GoldOnContainer,
        cardElevated = CreamSurfaceElevated,
        activeAyahHighlight = EmeraldSoftContainer,
        heroGradientStart = EmeraldDeep,
        heroGradientMid = EmeraldPrimary,
        heroGradientEnd = EmeraldMedium,
        softBorder = OutlineLight.copy(alpha = 0.45f),
    )
}

/**
 * Every "on" colour is meant to be drawn over the colour it is paired with, for example text on
 * primary uses onPrimary.
 */
private val LightColorScheme = lightColorScheme(
    primary = EmeraldPrimary,
    onPrimary = Color.White,
    primaryContainer = EmeraldSoftContainer,
    onPrimaryContainer = EmeraldOnSoftContainer,
    secondary = GoldAccent,
    onSecondary = Color.White,
    secondaryContainer = GoldSoftContainer,
    onSecondaryContainer = GoldOnContainer,
    tertiary = EmeraldMedium,
    onTertiary = Color.White,
    background = CreamBackground,
    onBackground = TextPrimaryLight,
    surface = CreamSurface,
    onSurface = TextPrimaryLight,
    surfaceVariant = CreamSurfaceVariant,
    onSurfaceVariant = TextSecondaryLight,
    error = ErrorLight,
    onError = Color.White,
    outline = OutlineLight,
    surfaceContainerHigh = CreamSurfaceVariant,
    surfaceContainerHighest = CreamSurfaceHighest,
)

/**
 * In this dark scheme, the on-colours for primary, secondary, tertiary and error are inline dark
 * tints, not named palette constants.
 */
private val DarkColorScheme = darkColorScheme(
    primary = EmeraldBright,
    onPrimary = Color(0xFF042B1F),
    primaryContainer = EmeraldDarkContainer,
    onPrimaryContainer = EmeraldOnDarkContainer,
    secondary = GoldBright,
    onSecondary = Color(0xFF2B1F04),
    secondaryContainer = GoldDarkContainer,
    onSecondaryContainer = GoldOnDarkContainer,
    tertiary = EmeraldBright,
    onTertiary = Color(0xFF042B1F),
    background = NightEmeraldBg,
    onBackground = TextPrimaryDark,
    surface = NightEmeraldSurface,
    onSurface = TextPrimaryDark,
    surfaceVariant = NightEmeraldSurfaceVariant,
    onSurfaceVariant = TextSecondaryDark,
    error = ErrorDark,
    onError = Color(0xFF601410),
    outline = OutlineDark,
    surfaceContainerHigh = NightEmeraldSurfaceVariant,
    surfaceContainerHighest = NightEmeraldHighest,
)

/**
 * Corner radii grow from small to extraLarge: 12, 18, 24 and 28 dp. Shape slots not given here
 * keep Material's defaults.
 */
private val AppShapes = Shapes(
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(18.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

@Composable
fun RafiqAlSalahTheme(
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit
) {
    // SYSTEM reads the device setting on each recomposition, so a system switch updates the theme.
    // LIGHT and DARK ignore the device setting.
    val isDarkTheme: Boolean = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }

    val colorScheme = if (isDarkTheme) DarkColorScheme else LightColorScheme

    // Built again on every recomposition. Dark mode uses brighter accents and darker progress
    // tracks than light mode.
    val extendedColors = if (isDarkTheme) {
        ExtendedColors(
            goldAccent = GoldBright,
            goldContainer = GoldDarkContainer,
            onGoldContainer = GoldOnDarkContainer,
            cardElevated = NightEmeraldSurfaceElevated,
            activeAyahHighlight = EmeraldDarkContainer.copy(alpha = 0.78f),
            heroGradientStart = Color(0xFF082E24),
            heroGradientMid = Color(0xFF0D4435),
            heroGradientEnd = Color(0xFF145946),
            softBorder = OutlineDark.copy(alpha = 0.65f),
        )
    } else {
        ExtendedColors(
            goldAccent = GoldAccent,
            goldContainer = GoldSoftContainer,
            onGoldContainer = GoldOnContainer,
            cardElevated = CreamSurfaceElevated,
            activeAyahHighlight = EmeraldSoftContainer.copy(alpha = 0.68f),
            heroGradientStart = EmeraldDeep,
            heroGradientMid = EmeraldPrimary,
            heroGradientEnd = EmeraldMedium,
            softBorder = OutlineLight.copy(alpha = 0.45f),
        )
    }

    // The provider wraps MaterialTheme, so content inside it can read both LocalExtendedColors and
    // MaterialTheme.colorScheme, and the two always agree on dark or light.
    CompositionLocalProvider(LocalExtendedColors provides extendedColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = AppShapes,
            typography = AppTypography,
            content = content
        )
    }
}
