/*
 * Tests the preview of a freshly composed work of book 101 against the backend test server. Each
 * test uses a new user and a temp copy of clip c1 as the work, with save params for three
 * sentences scored 95, 40 and 85. open() waits until the evaluation shows stars, then confirms the
 * mobile-data dialog with its right button. The tests check the stars, the sentence to improve and
 * the playing video. They also check that saving uploads the work and submits a dubbing the
 * backend then lists, and that a missing file shows a toast and submits nothing. The h640dp
 * qualifier runs the screen at 640 dp height.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.DubbingItemBean
import com.minobex.readingjourney.model.repository.DubPreRepository
import com.minobex.readingjourney.model.repository.DubbingListRepository
import com.minobex.readingjourney.view.DubVideoView
import com.player.explayer.JCVideoPlayer
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The preview of a work of book 101 just composed, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h640dp")
class DubRecordDetailPreviewActivityTest : AppTest() {

    /**
     * A fresh user per test keeps the dubbing list empty at the start, which dubbings().single()
     * relies on.
     */
    @Before
    fun setUp() = Dubbing.logIn()

    /** The record screen's save params: one answer a sentence, each scored [scores]. */
    private fun answers(vararg scores: Int) = JSONObject().put("id", "101").put("consumeTime", 6100)
        .put("answers", JSONArray(scores.map {
            // Each answer lasts 2000 ms, all four sub-scores equal the sentence's score, and the
            // audio field is empty.
            JSONObject().put("durationMilliseconds", 2000).put("oralScoreDetails", JSONObject()
                .put("standardScore", it).put("fluency", it).put("integrity", it).put("pronunciation", it).put("audio", ""))
        })).toString()

    /**
     * The work is a temp file, so a test can delete it after open() to make the upload fail.
     */
    private fun work() = File.createTempFile("work", ".mp4").apply { writeBytes(Dubbing.served("video/c1.mp4")) }

    /** The preview of [work], shown once the evaluation is in and its video confirmed on mobile data. */
    private fun open(work: File): DubRecordDetailPreviewActivity {
        // The work's path is passed the same way the record screen passes its composed output.
        val intent = Intent().putExtra("bookId", "101").putExtra("videoPath", work.path)
            .putExtra("dubingSaveParams", answers(95, 40, 85))
        val activity = Robolectric.buildActivity(DubRecordDetailPreviewActivity::class.java, intent).setup().get()
        // A rating above zero shows that the evaluation has arrived.
        assertTrue(waitFor { activity.findViewById<RatingBar>(R.id.ratingBar).rating > 0 })
        // The dialog showing at this point is the mobile-data warning; the !! fails if none was
        // raised.
        val wifi = latestDialog()!!
        assertTrue(TestBackend.visibleTexts(wifi.window!!.decorView).contains("建议切换到WiFi环境"))
        // The right button goes ahead on mobile data, so the video starts.
        wifi.findViewById<View>(R.id.right).performClick()
        return activity
    }

    private fun dubbings(): List<DubbingItemBean> =
        (runBlocking { DubbingListRepository().load(0) } as Result.Success).data!!.dubbingList.content

    @Test
    fun theStandInsStarsAndTheSentencesToImproveAreShown() {
        val work = work()
        val activity = open(work)
        // (95 + 40 + 85) / 3 = 73 gives 4 stars; 40 is under 60, so "Not I, said the dog." is to improve.
        assertEquals(4f, activity.findViewById<RatingBar>(R.id.ratingBar).rating)
        // The pronunciation label shows the same 4 stars.
        assertEquals("发音：4星", activity.findViewById<TextView>(R.id.tvPronounce).text.toString())
        val improve = listOf("Not I, said the dog.", "我不，小狗说。")
        // In real time, as the screen's video player runs beside the list.
        assertTrue(Dubbing.waitInRealTime { TestBackend.visibleTexts(activity.findViewById(R.id.relView)) == improve })
        // Its 2 stars (40 / 20) show filled.
        val stars = activity.findViewById<ViewGroup>(R.id.relView).getChildAt(0).findViewById<RatingBar>(R.id.ratingView)
        // A low sentence shows two stars in all, both filled.
        assertEquals(2, stars.numStars)
        assertEquals(2f, stars.rating)
        val video = activity.findViewById<DubVideoView>(R.id.customJcVideoView)
        // The player's URL is the local work path, not an uploaded one.
        assertEquals(work.path, video.url)
        // The work plays once its view has its surface, as on a device.
        assertTrue(Dubbing.waitInRealTime { Dubbing.giveSurface(video); video.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING })
    }

    @Test
    fun saveUploadsTheWorkAndSubmitsTheDubbing() {
        val work = work()
        val activity = open(work)
        // Saving starts the upload and then the submit.
        activity.findViewById<View>(R.id.tvSaveDubbing).performClick()
        // After the submit the share panel is asked for and this screen closes.
        assertTrue(waitFor { activity.isFinishing })

        // single() fails unless this user has exactly one dubbing; its 4 stars match the
        // evaluation.
        val saved = dubbings().single()
        assertEquals(4, saved.star)
        val detail = runBlocking { DubPreRepository().loadDubDetailData(saved.id) } as Result.Success
        // The bytes fetched from the submitted videoUrl must equal the local work, which shows
        // that the upload stored the file.
        assertArrayEquals(work.readBytes(), URL(detail.data!!.dubbing.videoUrl).readBytes())
    }

    @Test
    fun aFailedUploadSaysSoAndSubmitsNothing() {
        val work = work()
        val activity = open(work)
        // The file is deleted after open(), so only the upload at save fails.
        work.delete()
        activity.findViewById<View>(R.id.tvSaveDubbing).performClick()
        // A toast shows and the loading dialog is gone.
        assertTrue(waitFor { ShadowToast.getLatestToast() != null && latestDialog() == null })
        // The screen stays open after the failure.
        assertFalse(activity.isFinishing)
        // The empty list shows that no dubbing was submitted after the failed upload.
        assertTrue(dubbings().isEmpty())
    }
}
