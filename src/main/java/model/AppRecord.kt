package model

import kotlinx.serialization.Serializable

/**
 * What the app remembers between runs that is not a setting.
 */
@Serializable
data class AppRecord(val guideAudioDirectory: String? = null)
