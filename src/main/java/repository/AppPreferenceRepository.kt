package repository

import androidx.compose.runtime.staticCompositionLocalOf
import io.Paths
import io.appPreferenceFile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.decodeFromString
import model.AppPreference
import util.json

class AppPreferenceRepository(appPreference: AppPreference) {
    private val _flow = MutableStateFlow(appPreference)
    val flow: StateFlow<AppPreference> get() = _flow
    val value get() = _flow.value

    /**
     * The file is written before collectors see the new value, so a failed write changes neither.
     */
    fun update(updater: (AppPreference) -> AppPreference) {
        val newValue = updater(_flow.value)
        Paths.appPreferenceFile.writeText(json.encodeToString(AppPreference.serializer(), newValue))
        _flow.value = newValue
    }
}

val LocalAppPreferenceRepository = staticCompositionLocalOf<AppPreferenceRepository> {
    error("No AppPreferenceRepository provided")
}

/**
 * Both a missing file and text that fails to decode give null here, so either case falls through
 * to defaults.
 */
fun createAppPreferenceRepository(): AppPreferenceRepository {
    val existingPreference = Paths.appPreferenceFile
        .takeIf { it.exists() }?.readText()?.let { text ->
            runCatching { json.decodeFromString<AppPreference>(text) }.getOrNull()
        }

    // A missing or unreadable file falls back to defaults, which are written back to disk
    return existingPreference
        ?.let { AppPreferenceRepository(appPreference = it) }
        ?: AppPreferenceRepository(AppPreference()).apply {
            // The default-constructed preference is persisted at once, so later launches read it
            // from the file.
            Paths.appPreferenceFile
                .writeText(json.encodeToString(AppPreference.serializer(), value))
        }
}
