// Stand-in for a microphone: a capture mixer whose line produces a 440 Hz tone, in the format it is
// opened with, at the real-time rate. Registered through META-INF/services for tests and the
// README's stubs start only.
package stubs

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.Control
import javax.sound.sampled.DataLine
import javax.sound.sampled.Line
import javax.sound.sampled.LineListener
import javax.sound.sampled.Mixer
import javax.sound.sampled.TargetDataLine
import javax.sound.sampled.spi.MixerProvider
import kotlin.math.PI
import kotlin.math.sin

class MicrophoneStub : MixerProvider() {
    override fun getMixerInfo(): Array<Mixer.Info> = if (connected) arrayOf(ToneMixer.info) else emptyArray()

    override fun getMixer(info: Mixer.Info?): Mixer =
        if (connected && info == ToneMixer.info) ToneMixer() else throw IllegalArgumentException("No such mixer")

    companion object {
        // Tests unplug the microphone to try a machine without one
        @Volatile
        var connected = true
    }
}

// What a line without controls or listeners answers
private abstract class PlainLine : Line {
    override fun getControls() = emptyArray<Control>()
    override fun isControlSupported(control: Control.Type) = false
    override fun getControl(control: Control.Type) = throw IllegalArgumentException("No controls")
    override fun addLineListener(listener: LineListener) = Unit
    override fun removeLineListener(listener: LineListener) = Unit
}

private class ToneMixer : PlainLine(), Mixer {
    override fun getMixerInfo() = info
    override fun getSourceLineInfo() = emptyArray<Line.Info>()
    override fun getTargetLineInfo() = arrayOf<Line.Info>(targetInfo)
    override fun getSourceLineInfo(info: Line.Info) = emptyArray<Line.Info>()
    override fun getTargetLineInfo(info: Line.Info) = if (isLineSupported(info)) getTargetLineInfo() else emptyArray()
    override fun isLineSupported(info: Line.Info) = info.matches(targetInfo)
    override fun getLine(info: Line.Info): Line = if (isLineSupported(info)) ToneLine() else throw IllegalArgumentException("$info")
    override fun getMaxLines(info: Line.Info) = AudioSystem.NOT_SPECIFIED
    override fun getSourceLines() = emptyArray<Line>()
    override fun getTargetLines() = emptyArray<Line>()
    override fun synchronize(lines: Array<out Line>, maintainSync: Boolean) = throw IllegalArgumentException("No sync")
    override fun unsynchronize(lines: Array<out Line>) = Unit
    override fun isSynchronizationSupported(lines: Array<out Line>, maintainSync: Boolean) = false
    override fun getLineInfo() = Line.Info(Mixer::class.java)
    override fun open() = Unit
    override fun close() = Unit
    /**
     * This mixer reports itself open without being opened, while a real Mixer stays closed until
     * open is called.
     */
    override fun isOpen() = true

    companion object {
        val info = object : Mixer.Info("Microphone stub", "stubs", "A 440 Hz tone", "1") {}

        // 16-bit signed PCM, any rate and channel count
        val targetInfo = DataLine.Info(
            TargetDataLine::class.java,
            listOf(false, true).map { AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1f, 16, -1, -1, -1f, it) }.toTypedArray(),
            AudioSystem.NOT_SPECIFIED,
            AudioSystem.NOT_SPECIFIED,
        )
    }
}

private class ToneLine : PlainLine(), TargetDataLine {
    @Volatile
    private var open = false
    @Volatile
    private var running = false
    private var format = AudioFormat(44100f, 16, 1, true, false)
    private var startNanos = 0L
    private var frames = 0L

    /**
     * This stub ignores the requested buffer size, and getBufferSize always gives one second of
     * frames, unlike a real line, which uses the size asked for.
     */
    override fun open(format: AudioFormat, bufferSize: Int) = open(format)
    override fun open(format: AudioFormat) {
        this.format = format
        open = true
    }
    override fun open() = open(format)
    override fun close() {
        open = false
        running = false
    }
    override fun isOpen() = open
    override fun start() {
        startNanos = System.nanoTime() - (frames / format.frameRate * 1e9).toLong()
        running = true
    }
    override fun stop() {
        running = false
    }
    override fun isRunning() = running
    override fun isActive() = running

    // Blocks until the tone has reached len bytes in real time; 0 once the line is closed
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        // This stub rounds a len that is not a whole number of frames down, where TargetDataLine
        // throws IllegalArgumentException.
        val count = len / format.frameSize
        while (open && (!running || (System.nanoTime() - startNanos) / 1e9 * format.frameRate < frames + count)) {
            Thread.sleep(5)
        }
        if (!open) return 0
        var i = off
        repeat(count) {
            val sample = (sin(2 * PI * 440 * frames++ / format.frameRate) * 10000).toInt()
            repeat(format.channels) {
                b[i++] = (if (format.isBigEndian) sample shr 8 else sample).toByte()
                b[i++] = (if (format.isBigEndian) sample else sample shr 8).toByte()
            }
        }
        return count * format.frameSize
    }
    override fun drain() = Unit
    override fun flush() = Unit
    override fun getFormat() = format
    override fun getBufferSize() = format.frameSize * format.frameRate.toInt()
    /**
     * This stub always answers 0, even when a read would return data at once, unlike a real line,
     * which reports the bytes ready to read.
     */
    override fun available() = 0
    override fun getFramePosition() = frames.toInt()
    override fun getLongFramePosition() = frames
    override fun getMicrosecondPosition() = (frames / format.frameRate * 1e6).toLong()
    override fun getLevel() = AudioSystem.NOT_SPECIFIED.toFloat()
    override fun getLineInfo() = ToneMixer.targetInfo
}
