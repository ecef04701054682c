package repository

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import model.Action

/**
 * Menu and button actions; like KeyEventStore, an action sent while nobody collects is dropped.
 */
class AppActionStore(private val coroutineScope: CoroutineScope) {
    private val _flow: MutableSharedFlow<Action> = MutableSharedFlow()
    val flow: SharedFlow<Action> = _flow

    fun dispatch(action: Action) {
        coroutineScope.launch {
            _flow.emit(action)
        }
    }
}

/**
 * Reading this without a provider above in the composition throws at runtime.
 */
val LocalAppActionStore = staticCompositionLocalOf<AppActionStore> {
    error("No AppActionStore provided")
}
