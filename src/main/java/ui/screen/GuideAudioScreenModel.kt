/*
 * Lets the user pick or add guide audio for one named session. The composable gathers its
 * dependencies from composition locals and builds the model once through rememberScreenModel. The
 * model keeps the name list and the current choice as Compose state, both seeded from the
 * repositories. Select and import write through the repositories and then refresh that state.
 */
package ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import io.File
import javax.sound.sampled.AudioSystem
import repository.AppRecordRepository
import repository.GuideAudioRepository
import repository.LocalAppRecordRepository
import repository.LocalGuideAudioRepository
import repository.LocalSessionRepository
import repository.SessionRepository
import ui.common.AlertDialogController
import ui.common.LocalAlertDialogController
import ui.string.Strings

@Composable
fun GuideAudioScreen.rememberGuideAudioScreenModel(): GuideAudioScreenModel {
    // Composition locals can only be read during composition, not inside the factory lambda
    val sessionRepository = LocalSessionRepository.current
    val appRecordRepository = LocalAppRecordRepository.current
    val guideAudioRepository = LocalGuideAudioRepository.current
    val alertDialogController = LocalAlertDialogController.current
    return rememberScreenModel {
        GuideAudioScreenModel(
            sessionName = sessionName,
            sessionRepository = sessionRepository,
            appRecordRepository = appRecordRepository,
            guideAudioRepository = guideAudioRepository,
            alertDialogController = alertDialogController,
        )
    }
}

class GuideAudioScreenModel(
    private val sessionName: String,
    private val sessionRepository: SessionRepository,
    private val appRecordRepository: AppRecordRepository,
    private val guideAudioRepository: GuideAudioRepository,
    private val alertDialogController: AlertDialogController,
) : ScreenModel {
    var names by mutableStateOf(guideAudioRepository.getNames())
        private set
    var selectedName by mutableStateOf(sessionRepository.get(sessionName).guideAudioName)
        private set
    /**
     * Read from the repository on each access, so it follows the folder saved by the latest
     * import.
     */
    val importDirectory get() = appRecordRepository.value.guideAudioDirectory

    fun select(name: String?) {
        // The choice is saved to the session first and then copied into state; passing null stores
        // null as the session's guide audio name.
        sessionRepository.update(sessionRepository.get(sessionName).copy(guideAudioName = name))
        selectedName = name
    }

    // Copies an audio file into the guide audio folder; anything else is refused with an alert
    fun import(file: File) {
        // Saved before the file is checked, so even a refused file's folder becomes the next
        // import's starting point.
        appRecordRepository.update { it.copy(guideAudioDirectory = file.parent) }
        // Any throwable from reading the format, such as an unsupported file or a read error,
        // counts as not audio.
        if (runCatching { AudioSystem.getAudioFileFormat(file) }.isFailure) {
            alertDialogController.alert(Strings.NotAudio.text.format(file.name))
            return
        }
        guideAudioRepository.import(file)
        // The name list is reloaded only here, so the new file shows up without rebuilding the
        // model.
        names = guideAudioRepository.getNames()
    }
}
