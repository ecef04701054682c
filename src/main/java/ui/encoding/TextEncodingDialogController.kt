package ui.encoding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TextEncodingDialogController {
    private val state = mutableStateOf<TextEncodingDialogRequest?>(value = null)

    private var continuation: Continuation<TextEncodingDialogResult?>? = null

    // Shows the dialog and suspends until it is answered; yields null when it is cancelled.
    suspend fun await(request: TextEncodingDialogRequest): TextEncodingDialogResult? {
        // State and continuation are set inside the suspend block, so the dialog only appears once
        // a caller is waiting; a second await first answers the earlier caller with null.
        return suspendCancellableCoroutine<TextEncodingDialogResult?> { cont ->
            continuation?.resume(null)
            state.value = request
            continuation = cont
            // A cancelled caller takes its dialog away with it.
            cont.invokeOnCancellation { if (continuation === cont) dismiss() }
        }
    }

    /**
     * Clearing the continuation after resuming prevents a second resume, which would throw.
     */
    private fun dismiss() {
        state.value = null
        continuation = null
    }

    @Composable
    fun Compose() {
        // The dialog is composed only while a request is pending.
        state.value?.let {
            TextEncodingDialog(
                request = it,
                onSelect = { enc ->
                    continuation?.resume(TextEncodingDialogResult(enc))
                    dismiss()
                },
                onCancel = {
                    continuation?.resume(null)
                    dismiss()
                },
            )
        }
    }
}

/**
 * Throws if read without a provider, so a missing controller fails fast.
 */
val LocalTextEncodingDialogController = staticCompositionLocalOf<TextEncodingDialogController> {
    error(message = "No TextEncodingDialogController provided!")
}
