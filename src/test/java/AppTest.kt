import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.Paths
import io.appPreferenceFile
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import model.Action
import model.AppPreference
import model.RecordingShortKey
import repository.createAppPreferenceRepository

@OptIn(ExperimentalTestApi::class)
class AppTest {
    @Test
    fun startBuildsMenusAndShowsHomeScreen() = runApp {
        assertEquals(5, listOf(
            `ComposableSingletons$MenuKt`.lambda_1, `ComposableSingletons$MenuKt`.lambda_2,
            `ComposableSingletons$MenuKt`.lambda_3, `ComposableSingletons$MenuKt`.lambda_4, `ComposableSingletons$MenuKt`.lambda_5,
        ).distinct().size)
        onNodeWithText("No sessions yet", substring = true).assertExists()
    }

    @Test
    fun settingsAreSavedAndSurviveRestart() = runApp { app ->
        app.appActionStore.dispatch(Action.OpenSettings)
        waitForText("Hide finished marks")
        onNodeWithText("Space").performClick()
        onNode(isToggleable() and !hasTextExactly("Space")).performClick()
        waitForIdle()
        val saved = createAppPreferenceRepository().value
        assertEquals(RecordingShortKey.Space, saved.recording.recordingShortKey)
        assertTrue(saved.view.hideFinished)
    }

    @Test
    fun clearSettingsAndClearAppData() {
        var exited = false
        runApp(onExit = { exited = true }) { app ->
            app.appPreferenceRepository.update { it.copy(view = AppPreference.View(hideFinished = true)) }
            app.appActionStore.dispatch(Action.ClearSettings)
            waitForText("Settings are back to their defaults.")
            assertEquals(AppPreference(), createAppPreferenceRepository().value)

            val appRoot = Paths.appRoot
            app.appActionStore.dispatch(Action.ClearAppData)
            waitForText("Delete all app data")
            onNodeWithText("Cancel").performClick()
            waitForIdle()
            assertTrue(appRoot.exists() && !exited)
            app.appActionStore.dispatch(Action.ClearAppData)
            waitForText("Delete all app data")
            onNodeWithText("OK").performClick()
            waitFor { exited }
            assertFalse(appRoot.exists())
        }
    }

    @Test
    fun helpMenuAndLicenceLinksGoToTheOpener() = runApp { app ->
        openerLog.delete()
        app.appActionStore.dispatch(Action.OpenContentDirectory)
        app.appActionStore.dispatch(Action.OpenAppDirectory)
        app.appActionStore.dispatch(Action.OpenAbout)
        waitForText("Licenses")
        onAllNodes(hasTextExactly("Website"))[0].performClick()
        val expected = setOf(Paths.contentRoot.toURI().toString(), Paths.appRoot.toURI().toString(), "https://kotlinlang.org/")
        waitFor { openerLog.exists() && openerLog.readLines().toSet() == expected }
    }

    @Test
    fun brokenPreferenceFallsBackAndFailedWriteChangesNothing() {
        freshHome()
        Paths.appPreferenceFile.writeText("{broken")
        val repository = createAppPreferenceRepository()
        assertEquals(AppPreference(), repository.value)
        assertTrue(Paths.appPreferenceFile.readText().startsWith("{\""))

        Paths.appPreferenceFile.delete()
        Paths.appPreferenceFile.mkdir()
        assertFailsWith<java.io.IOException> { repository.update { it.copy(view = AppPreference.View(true)) } }
        assertEquals(AppPreference(), repository.flow.value)
    }
}
