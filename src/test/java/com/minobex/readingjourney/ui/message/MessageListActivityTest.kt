/*
 * Checks the message list's paging, a failed page, marking a message read and a pull to refresh.
 * Twelve feedback posts make twelve messages, newest first, and pages hold ten, so the list goes
 * from 10 rows to 12. A load that fails while offline must not move the page on, so the next load
 * still brings the last two. Tapping a row clears its red dot and opens the details screen with
 * the message id. A refresh then returns to the first page alone.
 */
package com.minobex.readingjourney.ui.message

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.repository.FeedbackRepository
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.message.activity.MessageListActivity
import com.minobex.readingjourney.ui.message.activity.MessageListDetailsActivity
import com.minobex.readingjourney.ui.mine.MinePages
import com.minobex.readingjourney.ui.mine.MinePages.row
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest : AppTest() {

    @Test
    fun messagesArePagedRefreshedAndATappedOneIsReadAndOpened() {
        MinePages.logIn()
        // Each feedback becomes a message; the newest, "反馈 11", is the first row.
        repeat(12) { runBlocking { FeedbackRepository().userFeedback("反馈 $it", "") } }
        val activity = MinePages.open<MessageListActivity>("/minobex/messagelist")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(waitFor { list.adapter!!.itemCount == 10 })
        assertTrue(TestBackend.visibleTexts(list.row(0)).any { it.contains("反馈 11") })
        // An unread message shows a red dot that has a background drawn.
        val dot = list.row(0).findViewById<View>(R.id.red_message)
        assertTrue(dot.visibility == View.VISIBLE && dot.background != null)
        assertNotNull(list.row(0).findViewById<ImageView>(R.id.imageView).drawable)

        // A page that fails to load is the one the next load asks for.
        TestBackend.offline {
            refresh.autoLoadMore()
            assertTrue(waitFor { MinePages.lastToast() == "当前网络不畅，请检查您的网络设置!" })
        }
        // The clock moves on between loads so that the failed one has finished first.
        TestBackend.idleFor(1_000)
        refresh.autoLoadMore()
        assertTrue(waitFor { list.adapter!!.itemCount == 12 })

        list.row(0).performClick()
        // The dot goes as soon as the row is tapped, before the details screen opens.
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.red_message).visibility)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(MessageListDetailsActivity::class.java.name, details.component!!.className)
        assertTrue(details.getIntExtra(ARouterManager.EXTRA_MESSAGE_ID, 0) > 0)

        TestBackend.idleFor(1_000)
        assertTrue(refresh.autoRefresh())
        TestBackend.idleFor(1_000)
        // Refreshing reloads only the first page, so the two rows from page two drop out.
        assertTrue(waitFor { list.adapter!!.itemCount == 10 })
    }
}
