package io

import androidx.compose.runtime.staticCompositionLocalOf
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.TargetDataLine

/**
 * Nothing is opened here. It only asks the sound system whether a capture line supports
 * Recorder.format.
 */
class PermissionChecker {
    /**
     * Desktop asks no permission: recording is possible when a capture line is available.
     */
    fun canRecord() = AudioSystem.isLineSupported(DataLine.Info(TargetDataLine::class.java, Recorder.format))
}

val LocalPermissionChecker = staticCompositionLocalOf<PermissionChecker> {
    error("No PermissionChecker provided")
}
