/*
 * Tests the session workflow: making a session from a sentence file in a chosen encoding,
 * filtering and ordering the home list, moving the current sentence, recording a sentence to WAV,
 * opening the session folder, ordering by used time, and the encoding dialog's handling of
 * overlapping requests. openSession creates a session named Lesson with the given sentences and
 * waits for the Record button, which shows once the session screen is open.
 */
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.File
import javax.sound.sampled.AudioSystem
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.Action
import model.AppPreference
import repository.SessionRepository
import repository.SessionUsedTimeRepository
import stubs.MicrophoneStub
import ui.encoding.TextEncodingDialogController
import ui.encoding.TextEncodingDialogRequest

@OptIn(ExperimentalTestApi::class)
class SessionTest {
    private fun ComposeUiTest.openSession(app: App, vararg sentences: String) {
        app.sessionRepository.create("Lesson", sentences.toList())
        click("Lesson")
        waitForText("Record")
    }

    // The current sentence shows in the list and in the panel
    private fun ComposeUiTest.assertCurrent(text: String) = waitFor { count(hasText(text)) == 2 }

    /**
     * Builds KeyDown events, the only type the session screen reacts to.
     */
    @OptIn(InternalComposeUiApi::class)
    private fun key(key: Key) = KeyEvent(key, KeyEventType.KeyDown)

    @Test
    fun newSessionReadsTheFileInTheChosenEncoding() {
        val file = createTempDirectory().toFile().resolve("Greetings.txt")
        // The blank line and the padded line check that empty lines are dropped and the others
        // trimmed.
        file.writeText("こんにちは\n\n  さようなら  \n", charset("Shift_JIS"))
        runApp(PickingFileInteractor(file, file, file)) { app ->
            app.appActionStore.dispatch(Action.NewSession)
            // The first request is cancelled, so nothing is created.
            click("Cancel")
            app.appActionStore.dispatch(Action.NewSession)
            click("Shift_JIS")
            // Choosing an encoding does not yet create the session; the preview shows the text,
            // and OK creates it.
            assertTrue(app.sessionRepository.items.value.isEmpty())
            waitForText("こんにちは")
            click("OK")
            waitForText("Record")
            assertEquals(listOf("こんにちは", "さようなら"), app.sessionRepository.get("Greetings").sentences)
            app.appActionStore.dispatch(Action.NewSession)
            // The same file again gives a name clash, and the count stays at 1.
            click("OK")
            waitForText("already exists")
            assertEquals(1, app.sessionRepository.items.value.size)
        }
    }

    @Test
    fun homeListIsFilteredAndOpenedSessionMovesUp() = runApp { app ->
        app.sessionRepository.create("Alpha", listOf("a"))
        app.sessionRepository.create("Beta", listOf("b"))
        onNodeWithContentDescription("Search").performClick()
        onNode(hasSetTextAction()).performTextInput("alp")
        waitFor { count(hasText("Beta")) == 0 }
        onNodeWithContentDescription("Clear").performClick()
        click("Alpha")
        waitForText("Record")
        // Alpha was created first, so opening it is what moves it ahead of Beta.
        assertEquals(listOf("Alpha", "Beta"), app.sessionRepository.items.value.map { it.name })
    }

    @Test
    fun currentSentenceMovesByClickKeysAndActionsWithinBounds() = runApp { app ->
        openSession(app, "One", "Two", "Three")
        click("Two")
        assertCurrent("Two")
        app.keyEventStore.dispatch(key(Key.DirectionDown))
        // Next at the last sentence does nothing, so Previous lands on Two.
        assertCurrent("Three")
        app.appActionStore.dispatch(Action.NextSentence)
        app.appActionStore.dispatch(Action.PreviousSentence)
        assertCurrent("Two")
        // Three Up presses from Two stop at the first sentence.
        repeat(3) { app.keyEventStore.dispatch(key(Key.DirectionUp)) }
        assertCurrent("One")
    }

    @Test
    fun recordingWritesTheSentenceWavAndMarksItFinished() = runApp { app ->
        openSession(app, "One")
        val wav = app.sessionRepository.getDirectory("Lesson").resolve("One.wav")
        // With no capture device the toggle only alerts and writes no file.
        MicrophoneStub.connected = false
        app.appActionStore.dispatch(Action.ToggleRecording)
        waitForText("No audio capture device")
        MicrophoneStub.connected = true
        assertFalse(wav.exists())

        // Enter starting the recording relies on it being the default recording short key.
        app.keyEventStore.dispatch(key(Key.Enter))
        waitForText("Stop")
        Thread.sleep(300)
        app.appActionStore.dispatch(Action.ToggleRecording)
        waitFor { count(hasContentDescription("Finished")) == 1 }
        assertTrue(AudioSystem.getAudioFileFormat(wav).frameLength > 0)
        // Turning on hide-finished removes the mark without changing the recording.
        app.appPreferenceRepository.update { it.copy(view = AppPreference.View(hideFinished = true)) }
        waitFor { count(hasContentDescription("Finished")) == 0 }
    }

    @Test
    fun folderButtonOpensTheSessionFolder() = runApp { app ->
        openerLog.delete()
        openSession(app, "One")
        click("Open Folder")
        val folder = app.sessionRepository.getDirectory("Lesson").toURI().toString()
        waitFor { openerLog.exists() && openerLog.readText().contains(folder) }
    }

    @Test
    fun usedTimesOrderSessionsAcrossRestarts() {
        freshHome()
        val repository = SessionRepository(SessionUsedTimeRepository())
        repository.create("A", listOf("x"))
        repository.create("B", listOf("y"))
        // Without any use, the later-created B comes first.
        assertEquals(listOf("B", "A"), repository.items.value.map { it.name })
        repository.updateUsedTime("A")
        // A new repository puts A first, so the used time was stored.
        assertEquals(listOf("A", "B"), SessionRepository(SessionUsedTimeRepository()).items.value.map { it.name })
    }

    @Test
    fun secondEncodingRequestAnswersTheFirstWithNull() = runBlocking {
        val controller = TextEncodingDialogController()
        // UNDISPATCHED runs each await until it suspends, so the first request is pending before
        // the second arrives.
        val first = async(start = CoroutineStart.UNDISPATCHED) { controller.await(TextEncodingDialogRequest(File("a"))) }
        val second = async(start = CoroutineStart.UNDISPATCHED) { controller.await(TextEncodingDialogRequest(File("b"))) }
        // The second request answers the first with null; the second is then cancelled so
        // runBlocking can finish.
        assertNull(withTimeout(5000) { first.await() })
        second.cancel()
    }
}
