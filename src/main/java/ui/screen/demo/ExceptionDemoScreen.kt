package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

/**
 * The title has no spaces, unlike the other demo screens.
 */
object ExceptionDemoScreen : Screen {
    override val title: String
        @Composable get() = "ExceptionDemo"

    @Composable
    override fun Content() = ExceptionDemo()
}
