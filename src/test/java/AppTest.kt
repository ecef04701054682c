/*
 * Runs the whole app through the runApp test harness and checks start-up, settings that survive a
 * restart, clearing settings and app data, the help and licence links, and recovery from a broken
 * preference file. Stored settings are read back through a fresh createAppPreferenceRepository, so
 * each check sees what reached disk and not the running app's memory. Links are checked through
 * openerLog, a file whose lines are the URLs handed to the opener.
 */
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.Paths
import io.appPreferenceFile
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import model.Action
import model.AppPreference
import model.RecordingShortKey
import repository.createAppPreferenceRepository

@OptIn(ExperimentalTestApi::class)
class AppTest {
    @Test
    fun startBuildsMenusAndShowsHomeScreen() = runApp {
        // Building the menu contents failed before the window opened
        assertNotNull(MenuContent.menuBar)
        waitForText("No sessions yet")
    }

    @Test
    fun settingsAreSavedAndSurviveRestart() = runApp { app ->
        app.appActionStore.dispatch(Action.OpenSettings)
        // Selects the Space radio row on the settings screen.
        click("Space")
        // Picks the hide-finished switch, leaving out any toggleable node that carries the Space
        // text.
        onNode(isToggleable() and !hasText("Space")).performClick()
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
            // AppPreference() holds the defaults, so this shows the cleared settings were also
            // written to disk.
            assertEquals(AppPreference(), createAppPreferenceRepository().value)

            // Captured before ClearAppData so existence can still be checked after the clear.
            val appRoot = Paths.appRoot
            app.appActionStore.dispatch(Action.ClearAppData)
            click("Cancel")
            waitForIdle()
            // Cancelling keeps the data and does not exit.
            assertTrue(appRoot.exists() && !exited)
            app.appActionStore.dispatch(Action.ClearAppData)
            click("OK")
            // Only after the exit callback fires is the app root expected to be gone.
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
        click("Website")
        // The About dialog's Website link adds the third URL to the two folder URIs.
        val expected = setOf(Paths.contentRoot.toURI().toString(), Paths.appRoot.toURI().toString(), "https://kotlinlang.org/")
        // Compared as a set, so the order in which the opener writes the URLs does not matter.
        waitFor { openerLog.exists() && openerLog.readLines().toSet() == expected }
    }

    @Test
    fun brokenPreferenceFallsBackAndFailedWriteChangesNothing() {
        freshHome()
        Paths.appPreferenceFile.writeText("{broken")
        val repository = createAppPreferenceRepository()
        // Unparseable JSON falls back to the default preference.
        assertEquals(AppPreference(), repository.value)
        // The broken file has been rewritten as a JSON object.
        assertTrue(Paths.appPreferenceFile.readText().startsWith("{\""))

        Paths.appPreferenceFile.delete()
        // A directory where the file should be makes the write fail.
        Paths.appPreferenceFile.mkdir()
        assertFailsWith<java.io.IOException> { repository.update { it.copy(view = AppPreference.View(true)) } }
        // The failed update leaves the flow's value unchanged.
        assertEquals(AppPreference(), repository.flow.value)
    }
}
