/*
 * Defines the light and dark Material palettes, plus a composition local telling which of them is
 * in use that fails with an error when read where nothing provides it.
 */
package ui.style

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Each "on" colour stays readable on its base and variant colour
val appLightColors = lightColors(
    primary = Color(0xFF1565C0),
    primaryVariant = Color(0xFF0D47A1),
    secondary = Color(0xFFFFB300),
    secondaryVariant = Color(0xFFFF8F00),
    onSecondary = Color.Black,
)

/**
 * The surface colour is left at the Material default here and in the light palette; the demo test
 * compares the screen's pixel against these values.
 */
val appDarkColors = darkColors(
    primary = Color(0xFF90CAF9),
    primaryVariant = Color(0xFF64B5F6),
    secondary = Color(0xFFFFCA28),
    secondaryVariant = Color(0xFFFFA000),
    onPrimary = Color.Black,
    onSecondary = Color.Black,
)

val LocalThemeIsDarkMode = staticCompositionLocalOf<Boolean> { error("No ThemeIsDarkMode provided!") }
