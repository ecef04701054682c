/*
 * Exposes a coroutine scope to composables through a composition local that throws when no context
 * is provided.
 */
package ui.model

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.CoroutineScope

interface AppContext {
    val coroutineScope: CoroutineScope
}

val LocalAppContext = staticCompositionLocalOf<AppContext> { error("No Context provided!") }
