/*
 * SessionRepository keeps an items StateFlow of SessionItems for the screens to collect, ordered
 * newest-used first. At construction it builds the list from the folders that hold a session.json.
 * create and update write session.json. updateUsedTime stores a new time through the
 * ItemUsedTimeRepository and re-sorts the list. SessionUsedTimeRepository keeps name-to-time pairs
 * in one JSON file, and each time it gives out is greater than every stored one.
 */
package repository

import androidx.compose.runtime.staticCompositionLocalOf
import io.File
import io.Paths
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import model.Session
import model.SessionItem
import util.json

/**
 * Sessions live in <contentRoot>/sessions/<name>/session.json; the list is newest-used first.
 */
class SessionRepository(private val usedTimeRepository: ItemUsedTimeRepository<SessionItem>) {
    /**
     * Only resolved here; the sessions folder itself is made by update's mkdirs.
     */
    private val root get() = Paths.contentRoot.resolve("sessions")

    private val _items = MutableStateFlow(emptyList<SessionItem>())
    val items: StateFlow<List<SessionItem>> get() = _items

    init {
        // Used times must be loaded before getUsedTime is called below. A folder without
        // session.json is skipped, and a missing root gives an empty list.
        usedTimeRepository.loadUsedTimes()
        _items.value = root.listFiles { file -> file.resolve(SESSION_FILE).exists() }.orEmpty()
            .map { SessionItem(it.name, usedTimeRepository.getUsedTime(it.name)) }
            .sortedByDescending { it.lastUsed }
    }

    fun getDirectory(name: String): File = root.resolve(name)

    /**
     * Throws if the session file is missing or does not decode.
     */
    fun get(name: String): Session = json.decodeFromString(Session.serializer(), getDirectory(name).resolve(SESSION_FILE).readText())

    // A name that is taken is an error, whose message the caller shows
    fun create(name: String, sentences: List<String>): Session {
        // Any existing folder blocks the name, even one without session.json that the list does
        // not show.
        check(!getDirectory(name).exists()) { "A session named \"$name\" already exists." }
        return Session(name, sentences).also {
            // The file is written first, then the item is added with time 0, and updateUsedTime
            // then gives it the newest time, which moves it to the front.
            update(it)
            _items.value += SessionItem(name, 0)
            updateUsedTime(name)
        }
    }

    fun update(session: Session) {
        getDirectory(session.name).apply { mkdirs() }.resolve(SESSION_FILE)
            .writeText(json.encodeToString(Session.serializer(), session))
    }

    fun updateUsedTime(name: String) {
        usedTimeRepository.updateUsedTime(name)
        val usedTime = usedTimeRepository.getUsedTime(name)
        // A name not in the list leaves the list unchanged, though its time is still saved.
        _items.value = _items.value.map { if (it.name == name) it.usedTimeUpdated(usedTime) else it }
            .sortedByDescending { it.lastUsed }
    }

    private companion object {
        const val SESSION_FILE = "session.json"
    }
}

/**
 * Keeps name to last-used time in a JSON file in appRoot.
 */
class SessionUsedTimeRepository : ItemUsedTimeRepository<SessionItem> {
    private val file get() = Paths.appRoot.resolve("sessionUsedTimes.json")
    private val serializer = MapSerializer(String.serializer(), Long.serializer())
    private val usedTimes = mutableMapOf<String, Long>()

    override fun loadUsedTimes() {
        usedTimes.clear()
        // An unreadable or malformed file is swallowed by runCatching and leaves the map empty.
        if (file.exists()) runCatching { usedTimes += json.decodeFromString(serializer, file.readText()) }
    }

    override fun getUsedTime(name: String) = usedTimes[name] ?: 0L

    override fun saveUsedTime(name: String, time: Long) {
        usedTimes[name] = time
        // The whole map is rewritten on each save.
        file.writeText(json.encodeToString(serializer, usedTimes))
    }

    // Never earlier than a time already given, so the newest use stays first
    override fun updateUsedTime(name: String) =
        saveUsedTime(name, maxOf(System.currentTimeMillis(), (usedTimes.values.maxOrNull() ?: 0L) + 1))
}

val LocalSessionRepository = staticCompositionLocalOf<SessionRepository> {
    error("No SessionRepository provided")
}
