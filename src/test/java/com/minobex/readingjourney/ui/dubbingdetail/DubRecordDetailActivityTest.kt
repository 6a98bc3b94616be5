/*
 * Tests the sentence-by-sentence record screen for book 101 against the backend and scoring test
 * servers. Before each test a new user signs in, the clip's video and background PCM are placed
 * where the screen reads them, and a synthetic voice is fed to the microphone. open() launches the
 * screen and waits in real time until a sentence row is open and the shared player has left its
 * idle state. The tests cover the listed sentences, the cancelling of the progress timer on
 * destroy, a recorded and scored take, and the full three-sentence flow. That last flow composes
 * the work and opens the preview with the output path and save params. After each test the audio
 * manager is released and the scoring server is stopped.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.manager.DubAudioManager
import com.minobex.readingjourney.util.DubbingAudioManager
import com.minobex.readingjourney.view.DubConsLayoutItem
import com.minobex.readingjourney.view.DubVideoView
import com.minobex.scoring.ScoringServer
import com.player.media.BaseVideoPlayer
import java.io.File
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The record screen of book 101 (clip c1: three sentences), against the backend and scoring
 * stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class DubRecordDetailActivityTest : AppTest() {
    /**
     * Started in setUp and stopped in tearDown; reading it before setUp throws, because it is
     * lateinit.
     */
    private lateinit var scoring: ScoringServer
    /**
     * Kept so a test can drive the screen's lifecycle after open(), as the timer test does.
     */
    private lateinit var screen: ActivityController<DubRecordDetailActivity>

    @Before
    fun setUp() {
        Dubbing.logIn()
        // Writes the local video and background PCM that the dubbing home would leave, which this
        // screen reads.
        Dubbing.clipFiles("101")
        scoring = Dubbing.startScoring()
        // Grants the microphone permission to the application, so recording starts without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // Releases the shared DubAudioManager instance before the microphone source is cleared and
        // the server stops.
        DubAudioManager.getInstance().release()
        Dubbing.stopScoring(scoring)
    }

    private fun open(): DubRecordDetailActivity {
        val intent = Intent().putExtra("bookId", "101")
        // setup() runs create, start and resume, and makes the screen visible.
        screen = Robolectric.buildActivity(DubRecordDetailActivity::class.java, intent).setup()
        val activity = screen.get()
        val video = activity.findViewById<DubVideoView>(R.id.customJcVideoView)
        // The clip is prepared, not in the error state (the player's idle state).
        assertTrue(Dubbing.waitInRealTime {
            // Called on every poll, since the texture view may only appear later. giveSurface
            // fires once per view.
            Dubbing.giveSurface(video)
            // exoPlayer is null before preparation, and the elvis operator counts that as idle, so
            // the wait keeps going.
            openRow(activity) != null && (BaseVideoPlayer.getInstance().exoPlayer?.playbackState ?: Player.STATE_IDLE) != Player.STATE_IDLE
        })
        return activity
    }

    /** The sentence row whose record controls are shown. */
    private fun openRow(activity: DubRecordDetailActivity): DubConsLayoutItem? {
        // Only children currently attached are examined, so a row scrolled out of view is never
        // returned.
        val list = activity.findViewById<RecyclerView>(R.id.relView)
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<DubConsLayoutItem>()
            .firstOrNull { it.findViewById<View>(R.id.constView).visibility == View.VISIBLE }
    }

    /** Records the open sentence; the take stops by itself at the sentence's length and is scored. */
    private fun recordOpenRow(activity: DubRecordDetailActivity): DubConsLayoutItem {
        val row = openRow(activity)!!
        // ivAgain starts the take, which then stops by itself at the sentence's length.
        row.findViewById<View>(R.id.ivAgain).performClick()
        // Both the re-record label and the visible rating bar appear only after the score comes
        // back.
        assertTrue(Dubbing.waitInRealTime { row.findViewById<TextView>(R.id.tvAgain).text == "重新录音" && row.findViewById<View>(R.id.ratingBar).visibility == View.VISIBLE })
        return row
    }

    @Test
    fun theClipsSentencesAreListed() {
        val activity = open()
        // The first row opens as page "1/3" of clip c1's three sentences.
        assertEquals("1/3", openRow(activity)!!.findViewById<TextView>(R.id.tvPage).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.relView)
        val sentences = listOf("Who will help me plant the wheat?", "Not I, said the dog.", "Then I will do it myself.")
        sentences.forEachIndexed { i, sentence ->
            list.scrollToPosition(i)
            // Lets the main looper run 100 ms so the scrolled-to row is bound before its text is
            // read.
            TestBackend.idleFor(100)
            // The sentence is the assertion message, so a failure names the missing line.
            assertTrue(sentence, TestBackend.visibleTexts(list).contains(sentence))
        }
        // The last sentence's translation shows beside it.
        assertTrue(TestBackend.visibleTexts(list).contains("那我就自己来做。"))
        // The button reads as "next sentence" while sentences remain unrecorded.
        assertEquals("下一句", activity.findViewById<TextView>(R.id.tvStartDubbing).text.toString())
    }

    @Test
    fun leavingTheScreenWhileASentencePlaysEndsItsProgressTimer() {
        val activity = open()
        // Reflection reaches the private timer field; if the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        val field = DubRecordDetailActivity::class.java.getDeclaredField("mCurrentProgressTimer").apply { isAccessible = true }
        // The first sentence plays by itself, its end watched by the screen's timer.
        assertTrue(Dubbing.waitInRealTime { field.get(activity) != null })
        // The reference is taken before destroy, so the test checks that very timer even if the
        // field is cleared.
        val timer = field.get(activity) as Timer
        // Drives the screen through pause, stop and destroy while the sentence is still playing.
        screen.pause().stop().destroy()
        // A cancelled timer's thread has ended and takes no more tasks.
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }

    @Test
    fun aRecordedSentenceIsSavedAndShowsItsStars() {
        val activity = open()
        val row = recordOpenRow(activity)
        // A rating above zero means a score came back from the scoring server.
        assertTrue(row.findViewById<RatingBar>(R.id.ratingBar).rating > 0)
        // 2.4 s of voice at 16 kHz mono, 16 bit.
        val take = File(DubbingAudioManager.getOriginAssignPcmPath("101")!!).resolveSibling("0.pcm")
        // The take is 0.pcm next to the background PCM, index 0 for the first sentence. At 32,000
        // bytes a second, 2.4 s is 76,800 bytes, and the 0.5 s tolerance allows ±16,000 bytes.
        assertEquals(2.4, take.length() / 32000.0, 0.5)
    }

    @Test
    fun everySentenceRecordedComposesTheWorkAndOpensThePreview() {
        // Deleted first, so that the file existing later proves this run composed it.
        val output = File(DubbingAudioManager.getMergeCompleteVideoPath("101")!!)
        output.delete()
        val activity = open()
        val button = activity.findViewById<TextView>(R.id.tvStartDubbing)
        // Records sentence 1; the loop below handles sentences 2 and 3.
        recordOpenRow(activity)
        for (next in 1..2) {
            // The button must read "next sentence" and also be clickable again before the tap.
            assertTrue(Dubbing.waitInRealTime { button.text == "下一句" && button.isClickable })
            button.performClick()
            // next = 1 waits for page "2/3", and next = 2 waits for "3/3".
            assertTrue(Dubbing.waitInRealTime { openRow(activity)?.findViewById<TextView>(R.id.tvPage)?.text == "${next + 1}/3" })
            recordOpenRow(activity)
        }
        // Once the third take is scored, the button becomes the preview action.
        assertTrue(Dubbing.waitInRealTime { button.text == "预览配音" })
        button.performClick()

        var started: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so it is saved in
        // started the first time it appears.
        assertTrue(Dubbing.waitInRealTime { shadowOf(activity).nextStartedActivity?.also { started = it } != null })
        assertEquals(DubRecordDetailPreviewActivity::class.java.name, started!!.component!!.className)
        // The preview gets the composed output's path as videoPath.
        assertEquals(output.path, started!!.getStringExtra("videoPath"))
        // The save params hold one answer per recorded sentence.
        assertEquals(3, JSONObject(started!!.getStringExtra("dubingSaveParams")!!).getJSONArray("answers").length())
        // The work: the clip's picture with the mixed sound as AAC, as long as the clip (9 s).
        val tracks = MovieCreator.build(output.path).tracks
        // The MP4 handler types must come in order: the video track first, then the sound track.
        assertEquals(listOf("vide", "soun"), tracks.map { it.handler })
        val sound = tracks[1]
        // Duration divided by timescale gives seconds; for example, 396,900 at a timescale of
        // 44,100 is 9.0.
        assertEquals(9.0, sound.duration.toDouble() / sound.trackMetaData.timescale, 0.3)
    }
}
