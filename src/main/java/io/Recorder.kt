package io

import java.io.ByteArrayOutputStream
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.concurrent.thread

/**
 * Records from the capture line as soon as it is made; the WAV file is written when it stops.
 */
class Recorder(private val file: File) {
    /**
     * Opened and started in the constructor, so making a Recorder starts recording. It throws when
     * no line is available.
     */
    private val line = AudioSystem.getTargetDataLine(format).apply {
        open(format)
        start()
    }

    private val worker = thread(name = "Recorder") {
        val data = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        // Runs until stop closes the line. Each read blocks until data arrives or the line is
        // stopped.
        while (line.isOpen) {
            val count = line.read(buffer, 0, buffer.size)
            if (count > 0) data.write(buffer, 0, count)
        }
        val bytes = data.toByteArray()
        // Frames from bytes at 2 bytes a frame: 88,200 bytes are 44,100 frames, one second.
        val stream = AudioInputStream(bytes.inputStream(), format, bytes.size / format.frameSize.toLong())
        AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file)
    }

    // Closing the line ends the loop above; returns once the file is written.
    fun stop() {
        line.stop()
        line.close()
        worker.join()
    }

    /**
     * Shared with PermissionChecker, so the check matches the line actually opened.
     */
    companion object {
        // 16-bit mono PCM
        val format = AudioFormat(44100f, 16, 1, true, false)
    }
}
