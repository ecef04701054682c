/*
 * Drives each demo screen through the running app: opening every demo from the showcase and going
 * back, alerts and confirmations, repeated exceptions, folder listing, orientation, recording, and
 * the colour demo's system theme. openDemo opens the showcase only when it is not already showing,
 * clicks the title and waits for the showcase to disappear. The orientation and theme tests wrap
 * the app in a frame whose size or system theme follows Compose state that the test changes
 * mid-run.
 */
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.LocalSystemTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.SystemTheme
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import io.Paths
import kotlin.test.Test
import kotlin.test.assertTrue
import stubs.MicrophoneStub
import ui.style.appDarkColors
import ui.style.appLightColors

@OptIn(ExperimentalTestApi::class)
class DemoTest {
    // Opens a demo from the showcase and waits until its own screen shows
    private fun ComposeUiTest.openDemo(title: String) {
        if (count(hasText("Demo Showcase")) == 0) click("Demos")
        click(title)
        // The title also labels the showcase button, so the check below waits for the showcase to
        // go first; otherwise the button would match.
        waitFor { count(hasText("Demo Showcase")) == 0 }
        onNodeWithText(title).assertExists()
    }

    @Test
    fun showcaseOpensEveryDemoAndBackReturns() = runApp {
        listOf(
            "Alert Demo", "Exception Demo", "File System Demo", "Orientation Demo",
            "Recorder Demo", "Theme Color Demo", "Theme Typography Demo",
        ).forEach { title ->
            openDemo(title)
            onNodeWithContentDescription("Back").performClick()
        }
        openDemo("Theme Typography Demo")
        // Requires exactly 15 sample lines and scrolls the last one into view.
        onAllNodesWithText("THEME TYPOGRAPHY DEMO CONTENT").assertCountEquals(15)[14].performScrollTo()
    }

    @Test
    fun alertDemoShowsAlertAndConfirmationAnswers() = runApp {
        openDemo("Alert Demo")
        click("Show Alert")
        click("OK")
        // Waits until the alert has closed before opening the confirmations.
        waitFor { count(hasText("This is an alert.")) == 0 }
        // Each pair is the dialog button to press and the toast text that should follow.
        listOf("OK" to "Confirmed", "Cancel" to "Cancelled").forEach { (button, answer) ->
            click("Show Confirmation")
            click(button)
            waitForText(answer)
        }
    }

    @Test
    fun exceptionDemoAlertsAndKeepsRunning() = runApp {
        openDemo("Exception Demo")
        // Runs twice, so the app must still respond after the first exception.
        repeat(2) {
            click("Throw Exception")
            waitForText("Thrown by the Exception Demo")
            click("OK")
        }
    }

    @Test
    fun fileSystemDemoListsBothFolders() = runApp {
        // An empty file is created in the content root before the demo lists it.
        Paths.contentRoot.resolve("hello.txt").writeText("")
        openDemo("File System Demo")
        onNodeWithText(Paths.appRoot.path).assertExists()
        waitForText("hello.txt")
    }

    @Test
    fun orientationDemoFollowsTheWindowShape() {
        var tall by mutableStateOf(false)
        // 900 by 500 dp makes the window wider than tall; flipping tall swaps the sides.
        runApp(frame = { Box(Modifier.size(if (tall) 500.dp else 900.dp, if (tall) 900.dp else 500.dp)) { it() } }) {
            openDemo("Orientation Demo")
            waitForText("Orientation: Landscape")
            tall = true
            waitForText("Orientation: Portrait")
        }
    }

    @Test
    fun recorderDemoRecordsAndAlertsWithoutDevice() = runApp {
        openDemo("Recorder Demo")
        click("Record")
        // Records for about half a second before stopping.
        Thread.sleep(500)
        click("Stop")
        waitForText("Length:")
        assertTrue(Paths.contentRoot.resolve("recorder-demo.wav").length() > 40000)
        // With the stub disconnected, pressing Record must alert instead of recording; the stub is
        // connected again afterwards.
        MicrophoneStub.connected = false
        click("Record")
        waitForText("No audio capture device")
        MicrophoneStub.connected = true
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun themeColorDemoSystemFollowsDarkMode() {
        var dark by mutableStateOf(false)
        runApp(frame = { CompositionLocalProvider(LocalSystemTheme provides if (dark) SystemTheme.Dark else SystemTheme.Light) { it() } }) {
            // Reads the top-left pixel of the Surface sample to compare it with the palette's
            // surface colour.
            val surface = { onNodeWithText("Surface").captureToImage().toPixelMap()[0, 0] }
            openDemo("Theme Color Demo")
            click("System")
            waitFor { surface() == appLightColors.surface }
            dark = true
            waitFor { surface() == appDarkColors.surface }
        }
    }
}
