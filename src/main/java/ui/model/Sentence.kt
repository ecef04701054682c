package ui.model

/**
 * isFinished tells whether the text is complete or may still change.
 */
data class Sentence(
    val text: String,
    val isFinished: Boolean,
)
