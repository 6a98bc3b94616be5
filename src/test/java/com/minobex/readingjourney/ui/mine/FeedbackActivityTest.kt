/*
 * Checks the feedback screen's picture picking, its sending and its four-picture limit. picture
 * makes a gallery item whose bytes sit behind a content URI on the shadow content resolver. choose
 * taps the grid's add tile, picks the album in the bottom sheet and answers the picker's request
 * with those items. It also makes the app-private copy when the picker's configuration asks for
 * it. After sending, the message and its details are read back through the repositories, and each
 * stored picture is downloaded to compare with its bytes.
 */
package com.minobex.readingjourney.ui.mine

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.AndroidQTransformUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.MessageDetailsRepository
import com.minobex.readingjourney.model.repository.MessageListRepository
import com.minobex.readingjourney.ui.mine.MinePages.row
import com.minobex.readingjourney.ui.mine.activity.FeedbackActivity
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A phone's height, so the second row of pictures is on screen. */
@Config(qualifiers = "h640dp")
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : AppTest() {

    /**
     * 2048 bytes, each (index + id) cut to a byte, so id 1 gives 1, 2, …, 255, 0, 1, … and each
     * picture's content is different.
     */
    private fun bytes(id: Long) = ByteArray(2048) { (it + id).toByte() }

    /** A picture in the phone's gallery, as Android Q and later give it: its bytes behind a content uri. */
    private fun picture(activity: Activity, id: Long) = LocalMedia().apply {
        this.id = id
        fileName = "IMG_$id.jpg"
        path = "content://media/external/images/media/$id"
        mimeType = "image/jpeg"
        // Opening this URI through the content resolver returns a fresh stream of the picture's
        // bytes each time.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(Uri.parse(path)) { bytes(id).inputStream() }
    }

    /** Add, the album in the bottom sheet, and the pictures the album gives back. */
    private fun choose(activity: FeedbackActivity, vararg pictures: LocalMedia) {
        // PictureSelector ignores a second open within 800 ms of the last one, and each test's clock starts alike.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // The add tile is always the last item in the grid.
        val grid = activity.findViewById<RecyclerView>(R.id.recycler)
        grid.row(grid.adapter!!.itemCount - 1).performClick()
        // Posted main-looper work runs so that the bottom sheet is attached before it is looked
        // up.
        TestBackend.idleFor(0)
        val sheet = activity.supportFragmentManager.findFragmentByTag("FeedbackActivity") as DialogFragment
        sheet.dialog!!.findViewById<View>(R.id.photo).performClick()
        val album = shadowOf(activity).nextStartedActivityForResult
        // The album must be started for a result with request code 188, which receiveResult below
        // answers.
        assertEquals(188, album.requestCode)
        val config = PictureSelectionConfig.getInstance()
        // The picker is limited to four pictures, matching the "/4" counter.
        assertEquals(4, config.maxSelectNum)
        // As the picker answers: a copy in the app's own files only when the app asked for it.
        if (config.isAndroidQTransform) pictures.forEach {
            it.androidQToPath = AndroidQTransformUtils.copyPathToAndroidQ(activity, it.id, it.path, it.width, it.height, it.mimeType, config.cameraFileName)
        }
        // Delivers the chosen pictures as an OK result to the request that started the album.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(pictures.toList()))
    }

    private fun FeedbackActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun feedbackWithTwoPicturesIsSentWithTheirStoredUrlsAndBecomesAMessage() {
        MinePages.logIn()
        val activity = MinePages.open<FeedbackActivity>("/minobex/feedback")
        choose(activity, picture(activity, 1), picture(activity, 2))
        // Two chosen pictures out of four.
        assertEquals("2/4", activity.text(R.id.num_tv))

        activity.findViewById<EditText>(R.id.edit_text).setText("绘本的声音有点小")
        TestBackend.tap(activity.findViewById(R.id.commit))
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("反馈成功", MinePages.lastToast())

        // The newest message comes first, so it is this feedback's.
        val message = (runBlocking { MessageListRepository().messageList(0) } as Result.Success).data!!.messages!!.content.first()
        assertTrue(message.content.contains("绘本的声音有点小"))
        val details = (runBlocking { MessageDetailsRepository().messageDetails(message.id) } as Result.Success).data!!
        assertEquals("绘本的声音有点小", details.feedback!!.content)
        val http = OkHttpClient()
        // Stored names put the picture's id before its file name, so IMG_1.jpg becomes 1IMG_1.jpg.
        assertEquals(listOf("1IMG_1.jpg", "2IMG_2.jpg"), details.feedback!!.imgUrls.map { it.substringAfterLast('/') }.sorted())
        // After sorting, index 0 holds id 1's file and index 1 holds id 2's, so i + 1 gives the id
        // whose bytes were sent.
        details.feedback!!.imgUrls.sorted().forEachIndexed { i, url ->
            val stored = http.newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
            assertArrayEquals(bytes(i + 1L), stored)
        }
    }

    @Test
    fun feedbackWithoutTextIsNotSent() {
        MinePages.logIn()
        val activity = MinePages.open<FeedbackActivity>("/minobex/feedback")
        activity.findViewById<View>(R.id.commit).performClick()
        // The screen is given time to show the toast and to finish if it were going to.
        TestBackend.settle(500)
        assertEquals("请输入反馈意见", MinePages.lastToast())
        assertFalse(activity.isFinishing)
        // The message list is empty, so nothing reached the server.
        assertTrue((runBlocking { MessageListRepository().messageList(0) } as Result.Success).data!!.messages!!.content.isEmpty())
    }

    @Test
    fun aFifthPictureCannotBeAddedUntilOneIsDeleted() {
        MinePages.logIn()
        val activity = MinePages.open<FeedbackActivity>("/minobex/feedback")
        val grid = activity.findViewById<RecyclerView>(R.id.recycler)
        choose(activity, *Array(4) { picture(activity, it + 1L) })
        assertEquals("4/4", activity.text(R.id.num_tv))
        // At the limit the add tile is gone: four items, all of them pictures.
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, grid.row(3).findViewById<View>(R.id.iv_del).visibility)

        // Deleting one brings the add tile back into the last place, without a delete button, so
        // there are still four items.
        grid.row(3).findViewById<View>(R.id.iv_del).performClick()
        assertEquals("3/4", activity.text(R.id.num_tv))
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals(View.GONE, grid.row(3).findViewById<View>(R.id.iv_del).visibility)
    }
}
