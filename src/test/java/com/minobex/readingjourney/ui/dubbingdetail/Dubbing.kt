/*
 * Helpers shared by the dubbing tests. logIn registers a fresh user with the backend test server.
 * startScoring points the voice engine's host lookup at a local ScoringServer and makes
 * Robolectric's microphone return a 220 Hz tone paced to real time. waitInRealTime keeps the main
 * looper's clock in step with wall time, so delayed screen messages fall due while that audio
 * arrives. giveSurface stands in for a device's first draw of a video view. clipFiles places the
 * clip's video and its background PCM where the dubbing screens read them.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.graphics.SurfaceTexture
import android.view.TextureView
import backend.BackendServer
import com.audio.transcode.TranscodeUtil
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.util.DubbingAudioManager
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.scoring.ScoringServer
import com.player.explayer.JCVideoPlayer
import com.sybelio.library.engine.config.AppConfig
import com.sybelio.library.engine.network.ServerResolver
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowAudioRecord

/**
 * What the dubbing tests share: a new user signed in at the backend stand-in, the scoring
 * stand-in with a voice at the microphone, and the clip's files the dubbing home leaves.
 */
object Dubbing {
    /**
     * logIn assigns the new user's token here, under the "access_token" key.
     */
    private var accessToken by SPDelegate("access_token", "")

    fun logIn() = runBlocking {
        // Touches the backend server before the repository sends its first request.
        TestBackend.server
        // "139" plus nanoTime modulo 10^8, zero-padded to eight digits, gives a new eleven-digit
        // number on each call.
        val phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000)
        val repository = RegisterRepository()
        repository.getSmsCode(phone)
        val code = TestBackend.server.lastSmsCode(phone)!!
        accessToken = (repository.register(phone, "secret1", code) as Result.Success).data!!.accessToken
    }

    /**
     * The scoring stand-in, and a 220 Hz voice (16 kHz mono) at Robolectric's microphone, in real time:
     * [fed] counts the bytes read, [amplitude] is the voice's loudness.
     */
    fun startScoring(fed: AtomicInteger = AtomicInteger(), amplitude: () -> Int = { 8000 }): ScoringServer {
        // Starts a ScoringServer with 0 as its port; port() then reads back the port in use.
        val server = ScoringServer.start(0)
        val dnsUrl = "http://127.0.0.1:" + server.port() + "/dns"
        // The primary and secondary lookup URLs and the voice port all point at the local server.
        System.setProperty("sybelio.voice.dnsUrl", dnsUrl)
        System.setProperty("sybelio.voice.dnsUrl2", dnsUrl)
        System.setProperty("sybelio.voice.port", server.port().toString())
        // Re-resolves hosts from the configured lookup URL, and the wait below holds until the
        // local address is picked.
        ServerResolver.resolveHosts(AppConfig.dnsUrl(), null)
        assertTrue(waitFor { "127.0.0.1" == ServerResolver.pickHost() })
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // Two bytes per sample, so resuming at fed / 2 keeps the sine wave continuous
                // across reads.
                var sample = fed.get() / 2
                var i = 0
                // Stops at the last whole sample; with an odd size, the final byte is left
                // unwritten.
                while (i + 1 < size) {
                    // At 16 kHz, one 220 Hz cycle spans about 72.7 samples.
                    val value = (amplitude() * sin(2 * Math.PI * 220 * sample++ / 16000)).toInt()
                    // The low byte is written first, so the 16-bit samples are little-endian.
                    audioData[offset + i] = value.toByte()
                    audioData[offset + i + 1] = (value shr 8).toByte()
                    i += 2
                }
                // At 32 bytes per millisecond, a 3200-byte read sleeps 100 ms, so the voice
                // arrives in real time.
                Thread.sleep(size / 32L)
                // fed grows by the whole size requested, including any unwritten odd byte.
                fed.addAndGet(size)
                return size
            }
        })
        return server
    }

    fun stopScoring(server: ScoringServer) {
        // The microphone source is cleared before the server stops.
        ShadowAudioRecord.clearSource()
        server.stop()
    }

    /**
     * Runs the main looper with its clock kept to real time, so the screen's delayed messages come
     * due while the recording runs in real time, until [done] holds or 20 seconds pass.
     */
    fun waitInRealTime(done: () -> Boolean): Boolean {
        // The wait gives up after 20 seconds of wall time and returns false.
        val end = System.currentTimeMillis() + 20_000
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            val now = System.currentTimeMillis()
            // Advances the looper by the wall time elapsed since the last poll; the first pass
            // advances it by about 0 ms.
            TestBackend.idleFor(now - last)
            last = now
            if (done()) return true
            // A 20 ms sleep between polls.
            Thread.sleep(20)
        }
        return false
    }

    /**
     * The view last given a texture, so repeated calls on each poll fire its listener only once; a
     * new view gets its own call.
     */
    private var surfaced: TextureView? = null

    /**
     * Gives the video view's new surface its texture, as a device does when it first draws it: the
     * shared player then starts on it.
     */
    fun giveSurface(video: JCVideoPlayer) {
        // Only a single TextureView child qualifies; with none, or more than one, nothing happens.
        val view = (0 until video.surfaceContainer.childCount).map { video.surfaceContainer.getChildAt(it) }
            .filterIsInstance<TextureView>().singleOrNull()
        if (view != null && view !== surfaced) {
            surfaced = view
            // The listener gets a texture made with name 0 and the view's size; the !! throws if
            // no listener has been set.
            view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), view.width, view.height)
        }
    }

    /**
     * Reads a file from the test resources under /files next to BackendServer; the !! fails if it
     * is missing.
     */
    fun served(name: String): ByteArray = BackendServer::class.java.getResourceAsStream("/files/$name")!!.readBytes()

    /** The local copy of clip c1's video and its background as PCM, as the dubbing home leaves them. */
    fun clipFiles(bookId: String) {
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(served("video/c1.mp4")) }
        // Copies the clip into the location used for the dubbing video.
        DubbingAudioManager.copyOriginFileToAssignPath(video.path, DubbingAudioManager.DubbingType.DUBBING_TYPE_VIDEO)
        val mp3 = File.createTempFile("clip", ".mp3").apply { writeBytes(served("audio/c1.mp3")) }
        // mp3ToPcm reports success as a boolean; the PCM goes to the book's background PCM path.
        assertTrue(TranscodeUtil.mp3ToPcm(mp3.path, DubbingAudioManager.getOriginAssignPcmPath(bookId)))
    }
}
