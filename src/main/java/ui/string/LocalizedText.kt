/*
 * Lets a type expose localized text by naming only its Strings key.
 */
package ui.string

import androidx.compose.runtime.Composable

interface LocalizedText {
    val textKey: Strings

    @Composable
    fun getText() = textKey.string()
}
