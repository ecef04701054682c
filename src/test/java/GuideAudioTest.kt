import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import model.Action
import repository.GuideAudioRepository
import repository.SessionRepository
import repository.SessionUsedTimeRepository

@OptIn(ExperimentalTestApi::class)
class GuideAudioTest {
    private val folder = createTempDirectory().toFile()
    private val tone = folder.resolve("tone.wav").apply {
        AudioSystem.write(AudioInputStream(ByteArray(800).inputStream(), io.Recorder.format, 400), AudioFileFormat.Type.WAVE, this)
    }
    private val text = createTempDirectory().toFile().resolve("text.wav").apply { writeText("not audio") }

    @Test
    fun importedGuideAudioIsChosenForTheSession() {
        val picker = PickingFileInteractor(tone, text)
        runApp(picker) { app ->
            app.sessionRepository.create("Lesson", listOf("One"))
            waitForText("Lesson")
            onNodeWithText("Lesson").performClick()
            waitForText("Guide audio: None")
            onNodeWithText("Guide Audio").performClick()
            waitForText("Import")
            onNodeWithText("Import").performClick()
            waitForText("tone.wav")
            onNodeWithText("Import").performClick()
            waitForText("is not an audio file")
            onNodeWithText("OK").performClick()
            assertEquals(listOf("tone.wav"), GuideAudioRepository().getNames())
            assertEquals(folder, picker.directories[1])

            onNodeWithText("tone.wav").performClick()
            waitForText("Guide audio: tone.wav")
            assertEquals("tone.wav", SessionRepository(SessionUsedTimeRepository()).get("Lesson").guideAudioName)
            app.appActionStore.dispatch(Action.OpenGuideAudio)
            waitForText("Import")
            onNodeWithText("None").performClick()
            waitForText("Guide audio: None")
        }
    }
}
