/*
 * Singleton Screen titled "File System Demo" whose whole content is rendered by FileSystemDemo.
 */
package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

object FileSystemDemoScreen : Screen {
    override val title: String
        @Composable get() = "File System Demo"

    @Composable
    override fun Content() = FileSystemDemo()
}
