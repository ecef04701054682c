/*
 * Keeps at most one request in Compose state and at most one suspended confirmation. alert only
 * sets the request. confirm suspends until answer resumes it. Compose draws the current request as
 * an AlertDialog and sends each button or dismissal to answer.
 */
package ui.common

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ui.string.Strings
import ui.string.string

class AlertDialogRequest(val message: String, val isConfirmation: Boolean)

/**
 * An alert with OK, or a confirmation with OK and Cancel; a newer request answers an earlier
 * confirmation with false.
 */
class AlertDialogController {
    private val state = mutableStateOf<AlertDialogRequest?>(value = null)

    /**
     * Set only for confirmations; null while an alert or nothing is showing.
     */
    private var continuation: Continuation<Boolean>? = null

    fun alert(message: String) = show(AlertDialogRequest(message, false), null)

    suspend fun confirm(message: String): Boolean = suspendCancellableCoroutine { cont ->
        show(AlertDialogRequest(message, true), cont)
        // A cancelled caller takes its confirmation away with it.
        cont.invokeOnCancellation { if (continuation === cont) answer(false) }
    }

    private fun show(request: AlertDialogRequest, cont: Continuation<Boolean>?) {
        // Any waiting confirmation is answered false before being replaced, whether the new
        // request is an alert or a confirmation.
        continuation?.resume(false)
        state.value = request
        continuation = cont
    }

    private fun answer(value: Boolean) {
        // State and continuation are cleared before resuming, so the same continuation cannot be
        // resumed twice.
        val cont = continuation
        state.value = null
        continuation = null
        cont?.resume(value)
    }

    @Composable
    fun Compose() {
        val request = state.value ?: return
        AlertDialog(
            onDismissRequest = { answer(false) },
            text = { Text(request.message) },
            confirmButton = { TextButton({ answer(true) }) { Text(string(Strings.Ok)) } },
            dismissButton = if (request.isConfirmation) {
                { TextButton({ answer(false) }) { Text(string(Strings.Cancel)) } }
            } else {
                null
            },
        )
    }
}

val LocalAlertDialogController = staticCompositionLocalOf<AlertDialogController> {
    error("No AlertDialogController provided!")
}
