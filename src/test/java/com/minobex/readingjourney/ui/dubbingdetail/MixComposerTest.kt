/*
 * Tests MixComposer directly, with a silent background, one take per sentence and each take's
 * start (gap) and length in ms. compose() sets up the shared instance, registers a listener,
 * starts the compose and waits until either callback sets done, then returns any error text. The
 * mixed PCM is read as little-endian 44.1 kHz stereo shorts and measured by RMS over time windows.
 * The tests check that the take lands at its start at 0.7 of its level, that the mix is as long as
 * its background, and that a missing take fails with no work written.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.TestBackend.waitFor
import com.player.mix.library.audio.MixComposer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin
import kotlin.math.sqrt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The compose's rules: where a take lands in the mix, and a take that is gone.
 */
@RunWith(RobolectricTestRunner::class)
class MixComposerTest : AppTest() {
    /**
     * nanoTime makes a new directory for each test instance.
     */
    private val dir = File(System.getProperty("java.io.tmpdir"), "mix" + System.nanoTime()).apply { mkdirs() }
    private val work = File(dir, "work.mp4")
    private val mix = File(dir, "mix.pcm")

    /** Composes over silent background (3 s unless told) one take per sentence; null, or the error heard. */
    private fun compose(takes: List<String>, gaps: List<Int>, lengths: List<Int>, backgroundBytes: Int = 3 * 176400): String? {
        // 176,400 bytes is one second of 44.1 kHz stereo 16-bit audio, so the default is 3 s.
        val background = File(dir, "bg.pcm").apply { writeBytes(ByteArray(backgroundBytes)) }
        val video = File(dir, "clip.mp4").apply { writeBytes(Dubbing.served("video/c1.mp4")) }
        var done = false
        var error: String? = null
        // The shared instance is set up afresh on each call, before the offsets and the listener
        // are given.
        MixComposer.getInstance().setup(background.path, takes, gaps, mix.path, video.path, work.path)
        MixComposer.getInstance().setOffsets(lengths)
        MixComposer.getInstance().setListener(object : MixComposer.MergeListener {
            override fun onSuccess() {
                done = true
            }

            override fun onError(errorInfo: String) {
                error = errorInfo
                done = true
            }
        })
        MixComposer.getInstance().composeMixAudio()
        // done is set by either callback, so a failure also ends the wait, with error filled in.
        assertTrue(waitFor { done })
        return error
    }

    /** The level (RMS) of the mixed 44.1 kHz stereo PCM between two times in ms. */
    private fun level(pcm: ShortArray, fromMs: Int, toMs: Int): Double {
        // A millisecond holds 88.2 interleaved shorts (44,100 frames × 2 channels / 1000), so 1000
        // ms starts at index 88,200; the RMS covers both channels.
        val from = fromMs * 882 / 10
        val to = toMs * 882 / 10
        return sqrt((from until to).sumOf { pcm[it].toDouble() * pcm[it] } / (to - from))
    }

    @Test
    fun aTakeIsMixedInAtItsSentencesStartAtTheMixRate() {
        // A 500 ms take (16 kHz mono) of the sentence at 1000-1500 ms.
        val take = File(dir, "0.pcm")
        // 16,000 bytes is 8000 samples, which is 500 ms at 16 kHz mono.
        val bytes = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN)
        // The same 220 Hz tone as the microphone source, at amplitude 8000.
        for (i in 0 until 8000) bytes.putShort((8000 * sin(2 * Math.PI * 220 * i / 16000)).toInt().toShort())
        take.writeBytes(bytes.array())

        // The take starts at 1000 ms and lasts 500 ms; a null result means success.
        assertNull(compose(listOf(take.path), listOf(1000), listOf(500)))

        val raw = mix.readBytes()
        val pcm = ShortArray(raw.size / 2).also { ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
        // 88,200 shorts a second, so 264,600 shorts is 3 s.
        assertEquals(3.0, pcm.size / 88200.0, 0.01)
        // The 10 ms margins at each edge keep the windows clear of the take's boundaries.
        assertEquals(0.0, level(pcm, 0, 990), 1.0)
        // The take's tone at 0.7 of its level: 8000 * 0.7 / sqrt(2).
        assertEquals(3960.0, level(pcm, 1010, 1490), 200.0)
        // After 1500 ms the mix is silent again, up to the 3 s end.
        assertEquals(0.0, level(pcm, 1510, 2990), 1.0)
        // A successful compose also writes the work video.
        assertTrue(work.length() > 0)
    }

    @Test
    fun theMixIsAsLongAsItsBackground() {
        // A 500 ms take of the sentence at 1000-1500 ms; the background's last read is short, after
        // the take (3 s) or as the take ends.
        val take = File(dir, "0.pcm").apply { writeBytes(ByteArray(16000)) }
        // 264,392 bytes is 208 bytes short of 1.5 s (264,600), so the background ends within the
        // take's last frames.
        for (backgroundBytes in listOf(3 * 176400, 264392)) {
            assertNull(compose(listOf(take.path), listOf(1000), listOf(500), backgroundBytes))
            // The mix must match the background's byte count exactly in both cases.
            assertEquals(backgroundBytes.toLong(), mix.length())
        }
    }

    @Test
    fun aMissingTakeFailsTheComposeAndWritesNoWork() {
        // The path is never created, so the take cannot be read.
        val error = compose(listOf(File(dir, "gone.pcm").path), listOf(1000), listOf(500))
        // The error text is its own assertion message and must begin with MIX_ERROR_PREFIX.
        assertTrue(error!!, error.startsWith(MixComposer.MIX_ERROR_PREFIX))
        // No work file exists after the failure.
        assertFalse(work.exists())
    }
}
