@file:JvmName("TextEncodingDialogControllerKt")

package ui.encoding

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Throws if read without a provider, so a missing controller fails fast.
 */
val LocalTextEncodingDialogController = staticCompositionLocalOf<TextEncodingDialogController> {
    error(message = "No TextEncodingDialogController provided!")
}
