package ui.screen.demo

import androidx.compose.runtime.Composable
import ui.model.Screen

/**
 * Singleton screen that delegates its whole content to ExceptionDemo.
 */
object ExceptionDemoScreen : Screen {
    override val title: String
        @Composable get() = "Exception Demo"

    @Composable
    override fun Content() = ExceptionDemo()
}
