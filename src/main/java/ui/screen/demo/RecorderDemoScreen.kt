/*
 * Singleton Screen titled "Recorder Demo" whose whole content is rendered by RecorderDemo.
 */
package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

object RecorderDemoScreen : Screen {
    override val title: String
        @Composable get() = "Recorder Demo"

    @Composable
    override fun Content() = RecorderDemo()
}
