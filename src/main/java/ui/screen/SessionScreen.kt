/*
 * A Voyager screen for one session: the title reads the session name from the remembered screen
 * model, and the action bar and body are drawn by ScreenActions and ScreenContent.
 */
package ui.screen

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import model.Session
import ui.model.Screen

data class SessionScreen(val initialSession: Session) : Screen {

    override val key = uniqueScreenKey

    override val title: String
        @Composable get() {
            val screenModel = rememberSessionScreenModel(initialSession)
            return screenModel.name
        }

    @Composable
    override fun Actions() {
        ScreenActions()
    }

    @Composable
    override fun Content() {
        ScreenContent()
    }
}
