/*
 * Republishes key events whose key is in a set rebuilt from app preferences on each change, on
 * desktop only. dispatch checks that set and emits in the given scope.
 */
package repository

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.isDesktop

class KeyEventStore(
    private val coroutineScope: CoroutineScope,
    private val appPreferenceRepository: AppPreferenceRepository
) {

    /**
     * With no replay or buffer, events dispatched while nothing collects are dropped.
     */
    private val _flow: MutableSharedFlow<KeyEvent> = MutableSharedFlow()
    val flow: SharedFlow<KeyEvent> = _flow

    // Keys whose events are forwarded to the flow
    private val keys: MutableSet<Key> = mutableSetOf()

    init {
        // Off desktop the set stays empty, so dispatch returns false for every key.
        if (isDesktop()) {
            coroutineScope.launch {
                appPreferenceRepository.flow.collectLatest { preference ->
                    keys.clear()
                    keys.add(preference.recording.recordingShortKey.key)
                    keys.add(Key.DirectionUp)
                    keys.add(Key.DirectionDown)
                }
            }
        }
    }

    fun dispatch(keyEvent: KeyEvent): Boolean {
        // Returns true as soon as the emit is launched, before any collector receives the event.
        if (!keys.contains(keyEvent.key)) return false
        coroutineScope.launch {
            _flow.emit(keyEvent)
        }
        return true
    }
}

val LocalKeyEventStore = staticCompositionLocalOf<KeyEventStore> {
    error("No KeyEventStore provided")
}
