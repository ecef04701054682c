/*
 * Extends the Voyager screen with a composable title and an actions slot that is empty by default.
 */
package ui.model

import androidx.compose.runtime.Composable

interface Screen: cafe.adriel.voyager.core.screen.Screen {
    val title: String
        @Composable get

    @Composable
    fun Actions() { }
}
