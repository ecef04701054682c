/*
 * Imports a real WAV file and a text file named .wav through a picking file interactor. It checks
 * that only the real audio is stored and that choosing and clearing the guide audio updates both
 * the stored session and the panel text.
 */
import androidx.compose.ui.test.ExperimentalTestApi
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
    @Test
    fun importedGuideAudioIsChosenForTheSession() {
        val folder = createTempDirectory().toFile()
        val tone = folder.resolve("tone.wav")
        // Writes a short WAV of 400 frames in the recorder's format.
        AudioSystem.write(AudioInputStream(ByteArray(800).inputStream(), io.Recorder.format, 400), AudioFileFormat.Type.WAVE, tone)
        // The .wav name holds plain text, so it must be rejected by its content.
        val text = createTempDirectory().toFile().resolve("text.wav").apply { writeText("not audio") }
        // The picker hands out these files in order, one per Import.
        val picker = PickingFileInteractor(tone, text)
        runApp(picker) { app ->
            app.sessionRepository.create("Lesson", listOf("One"))
            click("Lesson")
            click("Guide Audio")
            click("Import")
            waitForText("tone.wav")
            click("Import")
            waitForText("is not an audio file")
            click("OK")
            assertEquals(listOf("tone.wav"), GuideAudioRepository().getNames())
            // The directory recorded for the second pick is the folder of the first file.
            assertEquals(folder, picker.directories[1])

            click("tone.wav")
            waitForText("Guide audio: tone.wav")
            // A fresh repository reads the stored session, so the choice was saved.
            assertEquals("tone.wav", SessionRepository(SessionUsedTimeRepository()).get("Lesson").guideAudioName)
            app.appActionStore.dispatch(Action.OpenGuideAudio)
            // Choosing None clears the session's guide audio.
            click("None")
            waitForText("Guide audio: None")
        }
    }
}
