/*
 * Serializable settings tree in which every field has a default. AppPreference() is therefore the
 * reset state, and fields missing from stored JSON decode to their defaults.
 */
package model

import androidx.compose.ui.input.key.Key
import kotlinx.serialization.Serializable
import ui.string.LocalizedText
import ui.string.Strings

@Serializable
data class AppPreference(
    val recording: Recording = Recording(),
    val view: View = View(),
) {
    @Serializable
    data class Recording(val recordingShortKey: RecordingShortKey = RecordingShortKey.Enter)

    @Serializable
    data class View(val hideFinished: Boolean = false)
}

/**
 * The keys that can start and stop recording.
 */
enum class RecordingShortKey(val key: Key, override val textKey: Strings) : LocalizedText {
    /**
     * Each choice pairs the Compose key that is matched with the string used as its label.
     */
    Enter(Key.Enter, Strings.KeyEnter),
    Space(Key.Spacebar, Strings.KeySpace),
}
