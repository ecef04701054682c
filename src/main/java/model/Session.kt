package model

import kotlinx.serialization.Serializable

/**
 * Saved as session.json in the session's folder, beside its recordings.
 */
@Serializable
data class Session(
    val name: String,
    val sentences: List<String>,
    val guideAudioName: String? = null,
)
