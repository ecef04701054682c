/*
 * Declares loading, reading, saving and updating a Long used time for each item name.
 */
package repository

import model.ListItem

interface ItemUsedTimeRepository<T : ListItem<T>> {

    fun loadUsedTimes()

    fun getUsedTime(name: String): Long

    fun saveUsedTime(name: String, time: Long)

    fun updateUsedTime(name: String)
}
