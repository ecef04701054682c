package model

/**
 * An entry of a list ordered by the time it was last used.
 */
interface ListItem<T : ListItem<T>> {
    val name: String
    val lastUsed: Long

    /**
     * Gives the item as a T with the given last-used time. The lists are sorted by that time.
     */
    fun usedTimeUpdated(usedTime: Long): T
}
