package ui.model

import androidx.compose.runtime.Composable

/**
 * Actions defaults to nothing, so screens only override it when they have actions.
 */
interface Screen: cafe.adriel.voyager.core.screen.Screen {
    @Composable
    fun getTitle(): String

    @Composable
    fun Actions() { }
}
