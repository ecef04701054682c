/*
 * Holds the AppRecord in memory and writes it whole to appRoot/appRecord.json on every update.
 * createAppRecordRepository loads the starting value from that file.
 */
package repository

import androidx.compose.runtime.staticCompositionLocalOf
import io.Paths
import model.AppRecord
import util.json

private val Paths.appRecordFile get() = appRoot.resolve("appRecord.json")

class AppRecordRepository(appRecord: AppRecord) {
    var value = appRecord
        private set

    fun update(updater: (AppRecord) -> AppRecord) {
        // The file is written before value changes, so a write that throws leaves the in-memory
        // value as it was.
        val newValue = updater(value)
        Paths.appRecordFile.writeText(json.encodeToString(AppRecord.serializer(), newValue))
        value = newValue
    }
}

val LocalAppRecordRepository = staticCompositionLocalOf<AppRecordRepository> {
    error("No AppRecordRepository provided")
}

// A missing or unreadable file gives the defaults
fun createAppRecordRepository() = AppRecordRepository(
    Paths.appRecordFile.takeIf { it.exists() }
        ?.let { runCatching { json.decodeFromString(AppRecord.serializer(), it.readText()) }.getOrNull() }
        ?: AppRecord()
)
