/*
 * Drives DubAudioManager through whole takes. Each take gets a fresh listener and a tone from
 * Robolectric's microphone for a set span. stopRecord is called once enough audio has reached both
 * the listener and the scoring server, and then the take waits for a result or an error. fed and
 * amplitude are handed to Dubbing.startScoring: record reads fed to know how much audio went in,
 * and the silent take sets amplitude to 0. tearDown releases the shared manager instance before
 * stopping the scoring server.
 */
package com.minobex.readingjourney.manager

import android.app.Activity
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.dubbingdetail.Dubbing
import com.minobex.scoring.ScoringServer
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A sentence recorded through DubAudioManager from Robolectric's microphone (a tone fed in real
 * time, 16 kHz mono 16 bit), scored by the scoring stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DubAudioManagerTest : AppTest() {
    private lateinit var server: ScoringServer
    /**
     * Bytes fed so far; at 16 kHz mono 16 bit that is 32 bytes per millisecond, the rate record
     * turns its span into.
     */
    private val fed = AtomicInteger()
    /**
     * Read through the lambda each time, so a change between takes affects the next take; Volatile
     * so the reading thread sees it.
     */
    @Volatile private var amplitude = 8000

    /** What the screen heard. */
    private class Heard : SpeechRecordListener {
        /**
         * Atomic and Volatile so values written on the recording side are seen by the test's
         * waitFor loop.
         */
        val audioBytes = AtomicInteger()
        @Volatile var begun = false
        @Volatile var ended = false
        @Volatile var result: String? = null
        /**
         * Zero means no error; the tests treat any non-zero code as a failure.
         */
        @Volatile var error = 0
        override fun onVolumeChanged(volume: Int) {}
        override fun onAudioData(data: ByteArray?) { audioBytes.addAndGet(data?.size ?: 0) }
        override fun onRecordBegin() { begun = true }
        override fun onRecordEnd() { ended = true }
        override fun onCancel() {}
        override fun onError(errorCode: Int) { error = errorCode }
        override fun onResults(result: String?) { this.result = result }
    }

    @Before
    fun setUp() {
        server = Dubbing.startScoring(fed) { amplitude }
    }

    @After
    fun tearDown() {
        DubAudioManager.getInstance().release()
        Dubbing.stopScoring(server)
    }

    /**
     * Records the sentence for [millis] of voiced audio and, where [scored], until the scoring
     * server has audio (the engine sends it once it has handled the session's 202), then stops, as
     * the progress ring does.
     */
    private fun record(millis: Int, scored: Boolean = true): Heard {
        val heard = Heard()
        val manager = DubAudioManager.getInstance()
        manager.setAudioRecordEngine(Robolectric.buildActivity(Activity::class.java).get(), heard)
        // Reset for each take so the threshold counts only this take's audio.
        fed.set(0)
        // The frame count before this take, so a later rise proves this take reached the server.
        val sent = server.audioFrames()
        manager.startRecord("Who will help me plant the wheat?")
        // For millis 2400 this needs 2400 * 32 = 76 800 bytes fed. With scored false the server
        // check is skipped because a stopped server receives nothing.
        assertTrue(waitFor { fed.get() >= millis * 32 && heard.audioBytes.get() > 0 && (!scored || server.audioFrames() > sent) })
        manager.stopRecord()
        // Either outcome ends the take, and the caller asserts which one it was.
        assertTrue(waitFor { heard.result != null || heard.error != 0 })
        return heard
    }

    @Test
    fun aWholeTakeScoresHigherThanOneStoppedEarlyOrASilentOne() {
        val whole = record(2400)
        val early = record(800)
        // The same length with zero amplitude gives a silent take to set against the whole one.
        amplitude = 0
        val silent = record(2400)

        for (heard in listOf(whole, early, silent)) {
            assertEquals(0, heard.error)
            assertTrue(heard.begun && heard.ended && heard.audioBytes.get() > 0)
        }
        // The result is JSON with a standardScore field, and both the early take and the silent
        // one must score below the whole take.
        val wholeScore = JSONObject(whole.result!!).getInt("standardScore")
        val earlyScore = JSONObject(early.result!!).getInt("standardScore")
        assertTrue("$earlyScore < $wholeScore", earlyScore < wholeScore)
        val silentScore = JSONObject(silent.result!!).getInt("standardScore")
        assertTrue("$silentScore < $wholeScore", silentScore < wholeScore)
    }

    @Test
    fun theScoringServerDownGivesAnErrorAndNoScore() {
        // Stopped before recording, so the engine's scoring has nowhere to go.
        server.stop()
        val heard = record(600, scored = false)
        assertNull(heard.result)
        assertTrue(heard.error != 0)
    }
}
