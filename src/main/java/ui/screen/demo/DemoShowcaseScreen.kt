/*
 * Singleton Screen titled "Demo Showcase" whose whole content is rendered by DemoShowcase.
 */
package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

object DemoShowcaseScreen : Screen {
    override val title: String
        @Composable get() = "Demo Showcase"

    @Composable
    override fun Content() = DemoShowcase()
}
