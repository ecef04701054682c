@file:JvmName("KeyEventStoreKt")

package repository

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: reading without a provider throws instead of using a default.
 */
val LocalKeyEventStore = staticCompositionLocalOf<KeyEventStore> {
    error("No KeyEventStore provided")
}
