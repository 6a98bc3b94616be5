/*
 * Checks the message details screen for a feedback sent with two pictures. The feedback is posted
 * through the repository, and its message id is read back from the first page of the message list.
 * That id is passed as an extra to the details screen, which shows the feedback text, the server's
 * reply quoting it, a timestamp and the picture slots. Tapping a picture starts
 * ImageDetailsActivity with that picture's URL, and the test builds it from the same intent.
 */
package com.minobex.readingjourney.ui.message

import android.view.View
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.FeedbackRepository
import com.minobex.readingjourney.model.repository.MessageListRepository
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.message.activity.ImageDetailsActivity
import com.minobex.readingjourney.ui.message.activity.MessageListDetailsActivity
import com.minobex.readingjourney.ui.mine.MinePages
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageListDetailsActivityTest : AppTest() {

    @Test
    fun messageShowsTheFeedbackWithItsPicturesAndTheReplyAndAPictureOpensFullSize() {
        MinePages.logIn()
        val pictures = listOf("ad/splash.png", "avatar/head2.png").map { TestBackend.server.baseUrl() + "/files/" + it }
        // Picture URLs are sent as one string, each followed by a comma, so two pictures give
        // "url1,url2,".
        runBlocking { FeedbackRepository().userFeedback("练习题的答案看不到", pictures.joinToString("") { "$it," }) }
        // Page 0 holds only this feedback's message, so single finds it.
        val id = (runBlocking { MessageListRepository().messageList(0) } as Result.Success).data!!.messages!!.content.single().id

        val activity = MinePages.open<MessageListDetailsActivity>("/minobex/messagelistdetails") {
            withInt(ARouterManager.EXTRA_MESSAGE_ID, id)
        }
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        fun shown(id: Int) = activity.findViewById<View>(id).visibility
        assertTrue(waitFor { text(R.id.feedback_content).isNotEmpty() })
        assertEquals("练习题的答案看不到", text(R.id.feedback_content))
        assertTrue(text(R.id.reply_content).contains("我们已收到您的反馈：“练习题的答案看不到”"))
        // The time reads as year-month-day hours:minutes:seconds, for example 2024-01-31 09:05:00.
        assertTrue(text(R.id.feedback_time).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Two pictures fill the first two of four slots; the rest are INVISIBLE and keep their
        // space, while the empty reply picture is GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
            listOf(R.id.feedback_img1, R.id.feedback_img2, R.id.feedback_img3, R.id.feedback_img4).map { shown(it) })
        assertEquals(View.GONE, shown(R.id.reply_img1))

        activity.findViewById<View>(R.id.feedback_img2).performClick()
        val image = shadowOf(activity).nextStartedActivity
        // The second slot opens the second URL in its list.
        assertEquals(pictures[1], image.getStringExtra(ARouterManager.EXTRA_MESSAGE_DETAILS_URL))
        val page = Robolectric.buildActivity(ImageDetailsActivity::class.java, image).setup().get()
        assertTrue(TestBackend.visibleTexts(page.window.decorView).contains("图片详情"))
    }
}
