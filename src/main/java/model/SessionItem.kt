/*
 * Immutable, serializable session entry holding a name and a last-used time.
 */
package model

import androidx.compose.runtime.Immutable
import cafe.adriel.voyager.core.lifecycle.JavaSerializable
import kotlinx.serialization.Serializable

@Serializable
@Immutable
class SessionItem(override val name: String, override val lastUsed: Long) : ListItem<SessionItem>, JavaSerializable {
    /**
     * Returns a new item with the same name rather than changing this one.
     */
    override fun usedTimeUpdated(usedTime: Long) = SessionItem(name, usedTime)
}
