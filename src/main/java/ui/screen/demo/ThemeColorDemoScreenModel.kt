/*
 * Voyager screen model that keeps the selected theme as Compose state, starting at Dark.
 */
package ui.screen.demo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel

class ThemeColorDemoScreenModel : ScreenModel {
    enum class Theme {
        System, Light, Dark, Default,
    }

    /**
     * Composables that read this recompose when a new value is assigned.
     */
    var theme by mutableStateOf(Theme.Dark)
}
