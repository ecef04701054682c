@file:OptIn(ExperimentalTestApi::class)

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import io.File
import io.FileInteractor
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ui.model.DesktopContext

// Each test gets a home of its own; the opener stand-in logs to $HOME, which surefire sets
fun freshHome(): File = createTempDirectory("home").toFile().also { System.setProperty("user.home", it.path) }

/**
 * Read from the HOME environment variable, which the user.home property set by freshHome does not
 * change.
 */
val openerLog get() = File(System.getenv("HOME"), "xdg-open.log")

// Hands out the given files in turn instead of showing a file chooser
class PickingFileInteractor(private vararg val files: File) :
    FileInteractor(DesktopContext(CoroutineScope(Dispatchers.IO))) {
    val directories = mutableListOf<File?>()

    override suspend fun pickFile(title: String, extension: String, directory: File?): File? {
        directories += directory
        // The nth call gets the nth file, and calls past the last file get null; directories
        // records each call's directory, so its size counts the calls.
        return files.getOrNull(directories.size - 1)
    }
}

// Renders frames until the condition holds, for at most five seconds
fun ComposeUiTest.waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        // The condition is tested before any frame, so one that already holds returns at once.
        check(System.currentTimeMillis() < end) { "Timed out" }
        mainClock.advanceTimeByFrame()
        waitForIdle()
        Thread.sleep(10)
    }
}

fun ComposeUiTest.count(matcher: SemanticsMatcher) = onAllNodes(matcher).fetchSemanticsNodes().size

fun ComposeUiTest.waitForText(text: String) = waitFor { count(hasText(text, substring = true)) > 0 }

fun ComposeUiTest.click(text: String) {
    // Needs an exact text match, unlike waitForText, and clicks only the first match.
    waitFor { count(hasText(text)) > 0 }
    onAllNodesWithText(text)[0].performClick()
}

// Starts the program's window content the way main does, in a fresh home
fun runApp(
    picker: PickingFileInteractor = PickingFileInteractor(),
    onExit: () -> Unit = {},
    frame: @Composable (@Composable () -> Unit) -> Unit = { it() },
    test: ComposeUiTest.(App) -> Unit,
) = runComposeUiTest {
    // Runs before App is built, so anything it reads from user.home sees the temporary directory.
    freshHome()
    // The clock moves only when waitFor advances it by a frame.
    mainClock.autoAdvance = false
    val app = App(fileInteractor = picker)
    setContent { frame { app.Content(onExit) } }
    test(app)
}
