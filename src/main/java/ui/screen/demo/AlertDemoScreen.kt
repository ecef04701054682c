/*
 * Provides a singleton Screen titled "Alert Demo" whose content only calls AlertDemo().
 */
package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

object AlertDemoScreen : Screen {
    override val title: String
        @Composable get() = "Alert Demo"

    @Composable
    override fun Content() {
        AlertDemo()
    }
}
