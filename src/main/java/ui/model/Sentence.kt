package ui.model

/**
 * isFinished tells whether the sentence has been recorded.
 */
data class Sentence(
    val text: String,
    val isFinished: Boolean,
)
