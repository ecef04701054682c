/*
 * Lists the WAV guide audio files in contentRoot/guideAudio and copies new ones into that folder,
 * which the getter recreates if it is missing.
 */
package repository

import androidx.compose.runtime.staticCompositionLocalOf
import io.File
import io.Paths

/**
 * The guide audio files (WAV) in <contentRoot>/guideAudio.
 */
class GuideAudioRepository {
    private val directory get() = Paths.contentRoot.resolve("guideAudio").apply { mkdirs() }

    fun getNames(): List<String> =
        directory.listFiles { file -> file.extension.equals("wav", true) }.orEmpty().map { it.name }.sorted()

    fun import(file: File) {
        // An import with a name already present replaces the old file.
        file.copyTo(directory.resolve(file.name), overwrite = true)
    }
}

val LocalGuideAudioRepository = staticCompositionLocalOf<GuideAudioRepository> {
    error("No GuideAudioRepository provided")
}
