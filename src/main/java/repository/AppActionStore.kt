package repository

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reading this without a provider above in the composition throws at runtime.
 */
val LocalAppActionStore = staticCompositionLocalOf<AppActionStore> {
    error("No AppActionStore provided")
}
