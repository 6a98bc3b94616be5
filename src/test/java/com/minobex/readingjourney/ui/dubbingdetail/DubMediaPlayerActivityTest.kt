/*
 * Tests the brief-video screen and its player view against the backend test server. The first test
 * fetches journey 101's brief video URL, plays it once the view has a surface, and then checks the
 * back-press dialog: its left button pauses the video and keeps the screen open. The second test
 * checks that a DubVideoView passes the title given to setUp as the objects of every event it
 * dispatches. The third test plays a local copy of the clip. Ending it must close the screen, post
 * a "showResult" message of type BRIEF_VIDEO on the bus, and leave that module with state 2 at the
 * backend.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.view.DubVideoView
import com.player.explayer.JCVideoPlayer
import com.player.media.BaseVideoPlayer
import com.player.media.PlayerEvents
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DubMediaPlayerActivityTest : AppTest() {

    @Test
    fun aServedBriefVideoIsPreparedAndCancellingTheLeaveDialogPausesIt() {
        // Registers a fresh user and stores its token, so the journey request below is authorised.
        Dubbing.logIn()
        // Journey 101's brief video (a served .mp4), as the journey's 去观看 gives it.
        val brief = (runBlocking { JourneyDetailRepository().journeyDetail("101") } as Result.Success).data!!.journeyBook.briefVideo
        // The screen gets the served URL itself as videoPath, not a local file.
        val intent = Intent().putExtra("bookId", "101").putExtra("videoPath", brief)
        val activity = Robolectric.buildActivity(DubMediaPlayerActivity::class.java, intent).setup().get()
        val video = activity.findViewById<DubVideoView>(R.id.mediaPlayerView)
        // Playing once the player is ready: not in the error state.
        assertTrue(Dubbing.waitInRealTime { Dubbing.giveSurface(video); video.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING })

        // The back press raises a confirm dialog instead of finishing the screen outright.
        activity.onBackPressed()
        latestDialog()!!.findViewById<View>(R.id.left).performClick()
        // After the left button the player is paused, the dialog is gone and the screen stays
        // open.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, video.currentState)
        assertTrue(latestDialog() == null)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theVideosEventsCarryWhatItWasSetUpWith() {
        // A plain Activity only hosts the view, so no screen logic takes part in this test.
        val video = DubVideoView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Holds the objects of the last event dispatched, and stays null if no event reaches the
        // listener.
        var extras: List<Any?>? = null
        video.setPlayerEvents(object : PlayerEvents {
            override fun dispatchEvent(code: Int, ext: String?, extra: Int, vararg objects: Any?) {
                extras = objects.toList()
            }
        })
        // The title passed here is what the event's objects must carry.
        video.setUp("file:///brief.mp4", 0, "Who will help me?")
        // Sends event code 102 through the listener set above.
        video.sendEvent(102)
        // Exactly one object is expected: the title, and nothing else.
        assertEquals(listOf<Any?>("Who will help me?"), extras)
    }

    @Test
    fun theBriefVideosEndMarksTheModule() {
        Dubbing.logIn()
        // A temp-file copy of the served clip, so the screen plays a local path.
        val video = File.createTempFile("brief", ".mp4").apply { writeBytes(Dubbing.served("video/c1.mp4")) }
        val intent = Intent().putExtra("bookId", "101").putExtra("videoPath", video.path)
        val activity = Robolectric.buildActivity(DubMediaPlayerActivity::class.java, intent).setup().get()
        var shown: BusHelper.BusMsg? = null
        // shown keeps the last "showResult" message. The observer is registered forever and never
        // removed.
        BusHelper.observeForever("showResult", Observer { shown = it })

        // The player reaches the video's end (ExoPlayer's STATE_ENDED).
        BaseVideoPlayer.getInstance().onPlayerStateChanged(true, 4)

        // The screen finishes by itself once the player reports the end.
        assertTrue(waitFor { activity.isFinishing })
        // The message is a JSON string whose "type" names the module that was completed.
        assertEquals("BRIEF_VIDEO", JSONObject(shown!!.msg as String).getString("type"))
        val detail = runBlocking { JourneyDetailRepository().journeyDetail("101") } as Result.Success
        // single throws unless exactly one BRIEF_VIDEO module is listed, and its state must now be
        // 2.
        assertEquals(2, detail.data!!.moduleStatus.single { it.type == "BRIEF_VIDEO" }.state)
    }
}
