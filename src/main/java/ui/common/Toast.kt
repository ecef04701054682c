/*
 * Exposes a ToastController through composition, throwing if none is provided, and wraps a message
 * and duration into a ToastRequest.
 */
package ui.common

import androidx.compose.runtime.staticCompositionLocalOf

val LocalToastController = staticCompositionLocalOf<ToastController> {
    error(message = "No ToastController provided!")
}

fun ToastController.show(message: String, duration: ToastDuration = ToastDuration.Short) {
    show(request = ToastRequest(message, duration))
}
