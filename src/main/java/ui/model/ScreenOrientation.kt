/*
 * Lists orientation states, shared through a composition local that throws when it is read without
 * a provider.
 */
package ui.model

import androidx.compose.runtime.staticCompositionLocalOf

enum class ScreenOrientation {
    Portrait,
    Landscape,
    Undefined
}

val LocalScreenOrientation =
    staticCompositionLocalOf<ScreenOrientation> { error("No ScreenOrientation provided!") }
