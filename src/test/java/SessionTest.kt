import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.File
import javax.sound.sampled.AudioSystem
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import model.Action
import model.AppPreference
import repository.SessionRepository
import repository.SessionUsedTimeRepository
import stubs.MicrophoneStub
import ui.encoding.TextEncodingDialogController
import ui.encoding.TextEncodingDialogRequest

@OptIn(ExperimentalTestApi::class)
class SessionTest {
    private val sentenceFile = createTempDirectory().toFile().resolve("Greetings.txt").apply {
        writeText("こんにちは\n\n  さようなら  \n", charset("Shift_JIS"))
    }

    private fun ComposeUiTest.openSession(app: App, vararg sentences: String) {
        app.sessionRepository.create("Lesson", sentences.toList())
        waitForText("Lesson")
        onNodeWithText("Lesson").performClick()
        waitForText(sentences[0])
    }

    private fun ComposeUiTest.assertCurrent(text: String) = waitFor {
        onAllNodesWithText(text).fetchSemanticsNodes().size == 2
    }

    @OptIn(InternalComposeUiApi::class)
    private fun key(key: Key) = KeyEvent(key, KeyEventType.KeyDown)

    @Test
    fun newSessionReadsTheFileInTheChosenEncoding() = runApp(PickingFileInteractor(sentenceFile)) { app ->
        app.appActionStore.dispatch(Action.NewSession)
        waitForText("Text Encoding")
        onNodeWithText("Shift_JIS").performClick()
        waitForText("こんにちは")
        onNodeWithText("OK").performClick()
        waitForText("Greetings")
        assertEquals(listOf("こんにちは", "さようなら"), app.sessionRepository.get("Greetings").sentences)
    }

    @Test
    fun cancelCreatesNothingAndTakenNameIsRefused() = runApp(PickingFileInteractor(sentenceFile, sentenceFile, sentenceFile)) { app ->
        app.appActionStore.dispatch(Action.NewSession)
        waitForText("Text Encoding")
        onNodeWithText("Cancel").performClick()
        waitForIdle()
        assertTrue(app.sessionRepository.items.value.isEmpty())
        repeat(2) {
            app.appActionStore.dispatch(Action.NewSession)
            waitForText("Text Encoding")
            onNodeWithText("OK").performClick()
        }
        waitForText("already exists")
        assertEquals(1, app.sessionRepository.items.value.size)
    }

    @Test
    fun homeListIsNewestFirstFilteredAndOpenedSessionMovesUp() = runApp { app ->
        app.sessionRepository.create("Alpha", listOf("a"))
        app.sessionRepository.create("Beta", listOf("b"))
        assertEquals(listOf("Beta", "Alpha"), app.sessionRepository.items.value.map { it.name })
        onNodeWithContentDescription("Search").performClick()
        onNode(hasSetTextAction()).performTextInput("alp")
        waitFor { onAllNodesWithText("Beta").fetchSemanticsNodes().isEmpty() }
        onNodeWithContentDescription("Clear").performClick()
        waitForText("Beta")
        onNodeWithText("Alpha").performClick()
        waitForText("a")
        assertEquals(listOf("Alpha", "Beta"), app.sessionRepository.items.value.map { it.name })
    }

    @Test
    fun currentSentenceMovesByClickKeysAndActionsWithinBounds() = runApp { app ->
        openSession(app, "One", "Two", "Three")
        onAllNodesWithText("Two")[0].performClick()
        assertCurrent("Two")
        app.keyEventStore.dispatch(key(Key.DirectionDown))
        assertCurrent("Three")
        app.appActionStore.dispatch(Action.NextSentence)
        app.appActionStore.dispatch(Action.PreviousSentence)
        assertCurrent("Two")
        repeat(3) { app.keyEventStore.dispatch(key(Key.DirectionUp)) }
        assertCurrent("One")
    }

    @Test
    fun recordingWritesTheSentenceWavAndMarksItFinished() = runApp { app ->
        openSession(app, "One")
        app.keyEventStore.dispatch(key(Key.Enter))
        waitForText("Stop")
        Thread.sleep(300)
        app.appActionStore.dispatch(Action.ToggleRecording)
        waitFor { onAllNodes(hasContentDescription("Finished")).fetchSemanticsNodes().isNotEmpty() }
        val wav = app.sessionRepository.getDirectory("Lesson").resolve("One.wav")
        assertTrue(AudioSystem.getAudioFileFormat(wav).frameLength > 0)
        app.appPreferenceRepository.update { it.copy(view = AppPreference.View(hideFinished = true)) }
        waitFor { onAllNodes(hasContentDescription("Finished")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun recordingWithoutCaptureDeviceAlerts() = runApp { app ->
        openSession(app, "One")
        MicrophoneStub.connected = false
        try {
            app.appActionStore.dispatch(Action.ToggleRecording)
            waitForText("No audio capture device")
        } finally {
            MicrophoneStub.connected = true
        }
        assertFalse(app.sessionRepository.getDirectory("Lesson").resolve("One.wav").exists())
    }

    @Test
    fun folderButtonOpensTheSessionFolder() = runApp { app ->
        openerLog.delete()
        openSession(app, "One")
        onNodeWithText("Open Folder").performClick()
        val folder = app.sessionRepository.getDirectory("Lesson").toURI().toString()
        waitFor { openerLog.exists() && openerLog.readText().contains(folder) }
    }

    @Test
    fun usedTimesOrderSessionsAcrossRestartsAndNamesAreUnique() {
        freshHome()
        val repository = SessionRepository(SessionUsedTimeRepository())
        repository.create("A", listOf("x"))
        repository.create("B", listOf("y"))
        repository.updateUsedTime("A")
        assertEquals(listOf("A", "B"), SessionRepository(SessionUsedTimeRepository()).items.value.map { it.name })
        assertFailsWith<IllegalStateException> { repository.create("B", listOf("z")) }
    }

    @Test
    fun secondEncodingRequestAnswersTheFirstWithNull() = runBlocking {
        val controller = TextEncodingDialogController()
        val first = async(start = CoroutineStart.UNDISPATCHED) { controller.await(TextEncodingDialogRequest(File("a"))) }
        val second = async(start = CoroutineStart.UNDISPATCHED) { controller.await(TextEncodingDialogRequest(File("b"))) }
        assertNull(first.await())
        second.cancel()
    }
}
