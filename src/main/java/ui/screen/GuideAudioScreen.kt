/*
 * A screen, one per session, that chooses that session's guide audio. Its top bar offers an import
 * through the file picker. Its content lists a None entry and then the names from the model, with
 * the current choice checked. Picking an entry calls model.select and goes back.
 */
package ui.screen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import io.File
import io.LocalFileInteractor
import kotlinx.coroutines.launch
import ui.common.ActionButton
import ui.common.ScrollableLazyColumn
import ui.common.plainClickable
import ui.model.Screen
import ui.string.Strings
import ui.string.string

/**
 * Chooses the guide audio of one session.
 */
data class GuideAudioScreen(val sessionName: String) : Screen {
    override val title: String
        @Composable get() = string(Strings.GuideAudioScreenTitle)

    @Composable
    override fun Actions() {
        val model = rememberGuideAudioScreenModel()
        val fileInteractor = LocalFileInteractor.current
        val scope = rememberCoroutineScope()
        // Read during composition because string is composable and cannot be called inside the
        // launched coroutine.
        val title = string(Strings.SelectAudioFile)
        ActionButton(string(Strings.Import)) {
            scope.launch {
                // A stored import directory becomes the chooser's start folder; without one, the
                // chooser uses its default.
                val directory = model.importDirectory?.let(::File)
                // A cancelled picker gives null and nothing is imported.
                fileInteractor.pickFile(title, "wav", directory)?.let(model::import)
            }
        }
    }

    @Composable
    override fun Content() {
        val model = rememberGuideAudioScreenModel()
        val navigator = LocalNavigator.currentOrThrow
        // Selecting returns to the previous screen at once.
        val onClick = { name: String? ->
            model.select(name)
            navigator.pop()
        }
        ScrollableLazyColumn(Modifier.fillMaxSize()) {
            // None comes first and is checked when no guide audio is selected.
            item { Item(string(Strings.None), model.selectedName == null) { onClick(null) } }
            items(model.names) { name -> Item(name, model.selectedName == name) { onClick(name) } }
        }
    }
}

/**
 * The row and its radio button both call onClick.
 */
@Composable
private fun Item(text: String, isSelected: Boolean, onClick: () -> Unit) =
    Row(Modifier.fillMaxWidth().plainClickable(onClick).padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(isSelected, onClick)
        Text(text)
    }
