/*
 * Implements Screen as one object whose title is resolved through string during composition, while
 * Actions and Content delegate to ScreenActions and ScreenContent.
 */
package ui.screen

import androidx.compose.runtime.Composable
import ui.model.Screen
import ui.string.Strings
import ui.string.string

object PreferenceScreen : Screen {
    override val title: String
        @Composable get() = string(Strings.PreferenceScreenTitle)

    @Composable
    override fun Actions() {
        ScreenActions()
    }

    @Composable
    override fun Content() {
        ScreenContent()
    }
}
