/*
 * Holds the content of the demo screens, each laid out by DemoColumn as a padded scrollable column
 * with 10 dp between items. DemoShowcase lists the demo screen objects and pushes the chosen one
 * onto the navigator. The other demos exercise the alert and toast controllers, the exception
 * handling of the app-wide coroutine scope, the app and content folders, orientation with
 * safe-area insets, and the recorder.
 */
package ui.screen.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import io.LocalPermissionChecker
import io.Paths
import io.Recorder
import javax.sound.sampled.AudioSystem
import kotlinx.coroutines.launch
import ui.common.LocalAlertDialogController
import ui.common.LocalToastController
import ui.common.ScrollableColumn
import ui.common.show
import ui.model.LocalAppContext
import ui.model.LocalSafeAreaInsets
import ui.model.LocalScreenOrientation
import ui.string.Strings
import ui.string.string

@Composable
private fun DemoColumn(content: @Composable () -> Unit) =
    ScrollableColumn(Modifier.fillMaxSize().padding(20.dp), Arrangement.spacedBy(10.dp)) { content() }

@Composable
fun DemoShowcase() = DemoColumn {
    val navigator = LocalNavigator.currentOrThrow
    // The order of this list is the order of the buttons, and each button is labelled with the
    // screen's title.
    listOf(
        AlertDemoScreen, ExceptionDemoScreen, FileSystemDemoScreen, OrientationDemoScreen,
        RecorderDemoScreen, ThemeColorDemoScreen, ThemeTypographyDemoScreen,
    ).forEach { screen ->
        Button({ navigator.push(screen) }) { Text(screen.title) }
    }
}

@Composable
fun AlertDemo() = DemoColumn {
    val alertDialogController = LocalAlertDialogController.current
    val toastController = LocalToastController.current
    val scope = rememberCoroutineScope()
    Button({ alertDialogController.alert("This is an alert.") }) { Text("Show Alert") }
    Button({
        // confirm suspends until the user answers, so it runs in a coroutine scope tied to this
        // composition.
        scope.launch {
            val confirmed = alertDialogController.confirm("Do you confirm?")
            toastController.show(if (confirmed) "Confirmed" else "Cancelled")
        }
    }) { Text("Show Confirmation") }
}

// The start's exception handler shows what is thrown here as an alert
@Composable
fun ExceptionDemo() = DemoColumn {
    val context = LocalAppContext.current
    // The throw happens in the app context's coroutine scope, not a composition scope, so it
    // reaches that scope's handler.
    Button({ context.coroutineScope.launch { throw IllegalStateException("Thrown by the Exception Demo") } }) {
        Text("Throw Exception")
    }
}

@Composable
fun FileSystemDemo() = DemoColumn {
    listOf(Paths.appRoot, Paths.contentRoot).forEach { directory ->
        Text(directory.path)
        // orEmpty treats a null listing as empty, and the names are sorted so their order does not
        // depend on the file system.
        directory.list().orEmpty().sorted().forEach { Text("    $it") }
    }
}

@Composable
fun OrientationDemo() = DemoColumn {
    val insets = LocalSafeAreaInsets.current
    Text("Orientation: ${LocalScreenOrientation.current}")
    Text("Safe area insets: top ${insets.top}, left ${insets.left}, bottom ${insets.bottom}, right ${insets.right}")
}

@Composable
fun RecorderDemo() = DemoColumn {
    val permissionChecker = LocalPermissionChecker.current
    val alertDialogController = LocalAlertDialogController.current
    val file = Paths.contentRoot.resolve("recorder-demo.wav")
    // The recorder state also sets the button's mode: null means idle, and a non-null value means
    // a recording is running.
    var recorder by remember { mutableStateOf<Recorder?>(null) }
    var seconds by remember { mutableStateOf<Float?>(null) }
    // Stops a running recording when this demo leaves the composition.
    DisposableEffect(Unit) { onDispose { recorder?.stop() } }
    Button({
        // Copied to a local val so the delegated state can be smart-cast after the null check.
        val current = recorder
        if (current != null) {
            current.stop()
            recorder = null
            // Length in seconds is the frame count divided by the frame rate; e.g. 44100 frames at
            // 44100 frames per second gives 1.0 s.
            seconds = AudioSystem.getAudioFileFormat(file).run { frameLength / format.frameRate }
        } else if (permissionChecker.canRecord()) {
            recorder = Recorder(file)
        } else {
            // Reads .text directly because the @Composable string function cannot be called inside
            // a click handler.
            alertDialogController.alert(Strings.NoCaptureDevice.text)
        }
    }) { Text(string(if (recorder == null) Strings.Record else Strings.Stop)) }
    seconds?.let { Text("Length: %.1f s".format(it)) }
}
