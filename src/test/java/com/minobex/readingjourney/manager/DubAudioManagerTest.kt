package com.minobex.readingjourney.manager

import android.app.Activity
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.scoring.ScoringServer
import com.sybelio.library.engine.config.AppConfig
import com.sybelio.library.engine.network.ServerResolver
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin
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
import org.robolectric.shadows.ShadowAudioRecord

/**
 * A sentence recorded through DubAudioManager from Robolectric's microphone (a tone fed in real
 * time, 16 kHz mono 16 bit), scored by the scoring stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DubAudioManagerTest : AppTest() {
    private lateinit var server: ScoringServer
    private val fed = AtomicInteger()
    @Volatile private var amplitude = 8000

    /** What the screen heard. */
    private class Heard : SpeechRecordListener {
        val audioBytes = AtomicInteger()
        @Volatile var begun = false
        @Volatile var ended = false
        @Volatile var result: String? = null
        @Volatile var error = 0
        override fun onVolumeChanged(volume: Int) {}
        override fun onAudioData(bs: ByteArray?) { audioBytes.addAndGet(bs?.size ?: 0) }
        override fun onRecordBegin() { begun = true }
        override fun onRecordEnd() { ended = true }
        override fun onCancel() {}
        override fun onError(errorCode: Int) { error = errorCode }
        override fun onResults(s1: String?) { result = s1 }
    }

    @Before
    fun setUp() {
        server = ScoringServer.start(0)
        val dnsUrl = "http://127.0.0.1:" + server.port() + "/dns"
        System.setProperty("sybelio.voice.dnsUrl", dnsUrl)
        System.setProperty("sybelio.voice.dnsUrl2", dnsUrl)
        System.setProperty("sybelio.voice.port", server.port().toString())
        ServerResolver.resolveHosts(AppConfig.dnsUrl(), null)
        assertTrue(waitFor { "127.0.0.1" == ServerResolver.pickHost() })
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                var sample = fed.get() / 2
                var i = 0
                while (i + 1 < size) {
                    val value = (amplitude * sin(2 * Math.PI * 220 * sample++ / 16000)).toInt()
                    audioData[offset + i] = value.toByte()
                    audioData[offset + i + 1] = (value shr 8).toByte()
                    i += 2
                }
                Thread.sleep(size / 32L)
                fed.addAndGet(size)
                return size
            }
        })
    }

    @After
    fun tearDown() {
        DubAudioManager.getInstance().release()
        ShadowAudioRecord.clearSource()
        server.stop()
    }

    /** Records the sentence for [millis] of voiced audio, then stops, as the progress ring does. */
    private fun record(millis: Int): Heard {
        val heard = Heard()
        val manager = DubAudioManager.getInstance()
        manager.setAudioRecordEngine(Robolectric.buildActivity(Activity::class.java).get(), heard)
        fed.set(0)
        manager.startRecord("Who will help me plant the wheat?")
        assertTrue(waitFor { fed.get() >= millis * 32 && heard.audioBytes.get() > 0 })
        manager.stopRecord()
        assertTrue(waitFor { heard.result != null || heard.error != 0 })
        return heard
    }

    @Test
    fun aWholeTakeScoresHigherThanOneStoppedEarlyOrASilentOne() {
        val whole = record(2400)
        val early = record(300)
        amplitude = 0
        val silent = record(2400)

        for (heard in listOf(whole, early, silent)) {
            assertEquals(0, heard.error)
            assertTrue(heard.begun && heard.ended && heard.audioBytes.get() > 0)
        }
        val wholeScore = JSONObject(whole.result!!).getInt("standardScore")
        val earlyScore = JSONObject(early.result!!).getInt("standardScore")
        assertTrue("$earlyScore < $wholeScore", earlyScore < wholeScore)
        val silentScore = JSONObject(silent.result!!).getInt("standardScore")
        assertTrue("$silentScore < $wholeScore", silentScore < wholeScore)
    }

    @Test
    fun theScoringServerDownGivesAnErrorAndNoScore() {
        server.stop()
        val heard = record(600)
        assertNull(heard.result)
        assertTrue(heard.error != 0)
    }
}
