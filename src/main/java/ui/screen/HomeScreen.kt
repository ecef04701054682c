/*
 * The start screen: a singleton that lists the sessions from SessionRepository.items in their
 * newest-used order, filtered by the search text. Its top bar holds the search bar, a New session
 * button that dispatches Action.NewSession for App to handle, and a Demos button. Clicking a
 * session loads it and pushes a SessionScreen.
 */
package ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import model.Action
import repository.LocalAppActionStore
import repository.LocalSessionRepository
import ui.common.ActionButton
import ui.common.ScrollableLazyColumn
import ui.common.SearchBar
import ui.common.plainClickable
import ui.model.Screen
import ui.screen.demo.DemoShowcaseScreen
import ui.string.Strings
import ui.string.string

/**
 * The sessions, newest used first, filtered by the search bar.
 */
object HomeScreen : Screen {
    /**
     * Kept on the object, so the query survives navigation away and back for as long as the app
     * runs.
     */
    private var query by mutableStateOf("")

    override val title: String
        @Composable get() = string(Strings.AppName)

    @Composable
    override fun Actions() {
        val appActionStore = LocalAppActionStore.current
        val navigator = LocalNavigator.currentOrThrow
        SearchBar(query, { query = it })
        ActionButton(string(Strings.MenuFileNewSession)) { appActionStore.dispatch(Action.NewSession) }
        ActionButton(string(Strings.Demos)) { navigator.push(DemoShowcaseScreen) }
    }

    @Composable
    override fun Content() {
        val sessionRepository = LocalSessionRepository.current
        val navigator = LocalNavigator.currentOrThrow
        // Recomposes whenever the repository replaces or re-sorts its list.
        val sessions by sessionRepository.items.collectAsState()
        // The message shows only when there are no sessions at all; a query that matches nothing
        // shows an empty list.
        if (sessions.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(string(Strings.NoSessions)) }
            return
        }
        ScrollableLazyColumn(Modifier.fillMaxSize()) {
            // Case-insensitive substring match: "LESS" matches "lesson1", and an empty query
            // matches all. Names are folder names, so they work as unique keys.
            items(sessions.filter { it.name.contains(query, ignoreCase = true) }, key = { it.name }) { item ->
                Text(
                    item.name,
                    Modifier.fillMaxWidth()
                        .plainClickable { navigator.push(SessionScreen(sessionRepository.get(item.name))) }
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                )
            }
        }
    }
}
