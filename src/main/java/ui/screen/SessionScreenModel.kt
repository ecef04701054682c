/*
 * Holds the state of one session's recording screen: the sentence list, each flagged by whether
 * its WAV file exists, the selected index, the hide-finished preference and the active recorder.
 * rememberSessionScreenModel reads its dependencies from composition locals and builds the model
 * through rememberScreenModel. Moving the selection emits a scroll request. Toggling recording
 * creates a Recorder for the current sentence's file, and stopping it reloads the sentences so the
 * new file shows up.
 */
package ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import io.FileInteractor
import io.PermissionChecker
import io.Recorder
import io.LocalFileInteractor
import io.LocalPermissionChecker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import model.Session
import repository.AppPreferenceRepository
import repository.SessionRepository
import repository.LocalAppPreferenceRepository
import repository.LocalSessionRepository
import ui.common.AlertDialogController
import ui.common.LocalAlertDialogController
import ui.model.AppContext
import ui.model.LocalAppContext
import ui.model.Sentence
import ui.string.Strings

@Composable
fun SessionScreen.rememberSessionScreenModel(session: Session): SessionScreenModel {
    val appContext: AppContext = LocalAppContext.current
    val appPreferenceRepository: AppPreferenceRepository = LocalAppPreferenceRepository.current
    val alertDialogController: AlertDialogController = LocalAlertDialogController.current
    val permissionChecker: PermissionChecker = LocalPermissionChecker.current
    val sessionRepository: SessionRepository = LocalSessionRepository.current
    val fileInteractor: FileInteractor = LocalFileInteractor.current
    // The factory runs only when no model is stored for this screen yet, so later compositions
    // reuse the first model and ignore newer local values.
    return rememberScreenModel {
        SessionScreenModel(
            session, appContext, appPreferenceRepository,
            sessionRepository, alertDialogController, permissionChecker, fileInteractor
        )
    }
}

/**
 * The sentences of one session, the current one, and its recording.
 */
class SessionScreenModel(
    session: Session,
    appContext: AppContext,
    appPreferenceRepository: AppPreferenceRepository,
    private val sessionRepository: SessionRepository,
    private val alertDialogController: AlertDialogController,
    private val permissionChecker: PermissionChecker,
    private val fileInteractor: FileInteractor,
) : ScreenModel {
    private var session by mutableStateOf(session)
    val name get() = session.name
    val guideAudioName get() = session.guideAudioName
    /**
     * Fixed at construction from the initial name; it must stay declared above sentences because
     * loadSentences reads it during initialization.
     */
    private val directory = sessionRepository.getDirectory(name)

    var sentences by mutableStateOf(loadSentences())
        private set
    /**
     * Starts at 0 even when there are no sentences; toggleRecording guards that case with
     * getOrNull.
     */
    var currentSentenceIndex by mutableStateOf(0)
        private set
    var hideFinished by mutableStateOf(appPreferenceRepository.value.view.hideFinished)
        private set
    private var recorder by mutableStateOf<Recorder?>(null)
    val isRecording get() = recorder != null

    /**
     * A buffer of one lets tryEmit hold a pending scroll request while the collector is busy;
     * further requests are dropped until the buffer drains.
     */
    private val _requestScrollToCurrentSentenceFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val requestScrollToCurrentSentenceFlow: SharedFlow<Unit> = _requestScrollToCurrentSentenceFlow

    init {
        sessionRepository.updateUsedTime(name)
        // The collection runs until screenModelScope is cancelled on disposal.
        screenModelScope.launch {
            appPreferenceRepository.flow.collect { hideFinished = it.view.hideFinished }
        }
    }

    private fun wavFile(text: String) = directory.resolve("$text.wav")

    /**
     * For sentence "hello" this checks directory/hello.wav.
     */
    private fun loadSentences() = session.sentences.map { Sentence(it, wavFile(it).exists()) }

    // Picks up a guide audio chosen on another screen
    fun reloadSession() {
        // Only the state-backed name and guideAudioName getters reflect the reload; sentences are
        // recomputed only when recording stops.
        session = sessionRepository.get(name)
    }

    fun onClickSentence(index: Int) {
        // Unlike select, there is no bounds check and no scroll request.
        currentSentenceIndex = index
    }

    fun selectPreviousSentence() = select(currentSentenceIndex - 1)

    fun selectNextSentence() = select(currentSentenceIndex + 1)

    private fun select(index: Int) {
        // From index 0, selectPreviousSentence passes -1 and nothing changes; the same happens
        // past the last index.
        if (index !in sentences.indices) return
        currentSentenceIndex = index
        _requestScrollToCurrentSentenceFlow.tryEmit(Unit)
    }

    fun toggleRecording() {
        // A second toggle while recording always stops the recording instead of starting a new
        // one.
        recorder?.let {
            stopRecording()
            return
        }
        val sentence = sentences.getOrNull(currentSentenceIndex) ?: return
        if (!permissionChecker.canRecord()) {
            alertDialogController.alert(Strings.NoCaptureDevice.text)
            return
        }
        // A non-null recorder is what makes isRecording true.
        recorder = Recorder(wavFile(sentence.text))
    }

    private fun stopRecording() {
        // The safe call means stopping with no recorder still reloads the sentences, which
        // onDispose relies on.
        recorder?.stop()
        recorder = null
        sentences = loadSentences()
    }

    fun openDirectory() = fileInteractor.openDirectory(directory)

    /**
     * Ends any active recording when the model is discarded.
     */
    override fun onDispose() = stopRecording()
}
