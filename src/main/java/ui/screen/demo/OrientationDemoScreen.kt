/*
 * Singleton Screen titled "Orientation Demo" whose whole content is rendered by OrientationDemo.
 */
package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

object OrientationDemoScreen : Screen {
    override val title: String
        @Composable get() = "Orientation Demo"

    @Composable
    override fun Content() = OrientationDemo()
}
