/*
 * Carries one toast's message and display duration, defaulting to short.
 */
package ui.common

class ToastRequest(
    val message: String,
    val duration: ToastDuration = ToastDuration.Short,
)
