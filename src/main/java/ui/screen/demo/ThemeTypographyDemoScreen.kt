/*
 * Exposes the typography demo as a Screen that supplies its content and title through composable
 * members.
 */
package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

object ThemeTypographyDemoScreen : Screen {
    @Composable
    override fun Content() {
        ThemeTypographyDemoContent()
    }

    override val title: String
        @Composable get() {
            return "Theme Typography Demo"
        }
}
