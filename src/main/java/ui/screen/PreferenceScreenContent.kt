/*
 * Draws the settings screen from the preference repository's flow and writes each change back with
 * the repository's update, copying only the nested field that changed. The radio buttons and
 * switch show the stored value, not local UI state, so they move only after the repository emits.
 * Reset does not touch the repository itself; it dispatches ClearSettings to the app action store.
 */
package ui.screen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import model.Action
import model.RecordingShortKey
import repository.LocalAppActionStore
import repository.LocalAppPreferenceRepository
import ui.common.ActionButton
import ui.common.ScrollableColumn
import ui.common.plainClickable
import ui.string.Strings
import ui.string.string

@Composable
fun PreferenceScreen.ScreenContent() {
    val repository = LocalAppPreferenceRepository.current
    // collectAsState recomposes this screen on every new preference the flow emits, so a write
    // through update shows up here.
    val preference by repository.flow.collectAsState()
    ScrollableColumn(Modifier.fillMaxSize().padding(20.dp)) {
        Text(string(Strings.PreferenceRecordingShortKey), style = MaterialTheme.typography.subtitle1)
        RecordingShortKey.entries.forEach { key ->
            val onClick = { repository.update { it.copy(recording = it.recording.copy(recordingShortKey = key)) } }
            Row(Modifier.plainClickable(onClick), verticalAlignment = Alignment.CenterVertically) {
                RadioButton(preference.recording.recordingShortKey == key, onClick)
                Text(key.getText())
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(string(Strings.PreferenceHideFinished), Modifier.weight(1f), style = MaterialTheme.typography.subtitle1)
            // The switch's checked state is read from the stored preference; toggling writes the
            // new value, and the switch follows once the flow emits it.
            Switch(preference.view.hideFinished, { hide ->
                repository.update { it.copy(view = it.view.copy(hideFinished = hide)) }
            })
        }
    }
}

@Composable
fun PreferenceScreen.ScreenActions() {
    val appActionStore = LocalAppActionStore.current
    ActionButton(string(Strings.Reset)) { appActionStore.dispatch(Action.ClearSettings) }
}
