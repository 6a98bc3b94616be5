/*
 * Covers the order detail page across an order's states, using orders made through Orders and the
 * server's markPaid. open builds the page for one order id. The small extensions read the status,
 * the time-left text, and whether a view is shown. Each test waits for the status text before
 * reading anything else, because the order loads asynchronously. The tests cover an unpaid order
 * and its product rows, a pay tap before load, the once-a-second countdown, cancel then delete
 * with their dialogs, and a paid order that unlocks its journeys.
 */
package com.minobex.readingjourney.ui.orderdetails

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import com.minobex.readingjourney.model.repository.MyOrderRepository
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.journeydetails.JourneyBookShowActivity
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.journeydetails.Journeys.texts
import com.minobex.readingjourney.ui.main.MainActivity
import com.minobex.readingjourney.ui.order.Orders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class OrderDetailActivityTest : AppTest() {

    /** The backend stand-in answers before the first request is made. */
    @Before
    fun backend() {
        TestBackend.server
    }

    private fun open(orderId: Long): OrderDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", orderId)
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
    }

    private fun OrderDetailActivity.status() = findViewById<TextView>(R.id.orderStatusTV).text.toString()

    private fun OrderDetailActivity.expiry() = findViewById<TextView>(R.id.orderExpiseTimeTV).text.toString()

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both read false.
     */
    private fun OrderDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsAnUnpaidOrderWithItsProductsAndPrices() {
        Journeys.loggedIn()
        val activity = open(Orders.create(4))
        assertTrue(waitFor { activity.status() == "待支付" })

        val texts = activity.texts()
        // Product 4 holds both levels, so the totals match the confirm page: 198.00 less 29.00 is
        // 169.00.
        assertTrue(texts.containsAll(listOf("Level 1 绘本包", "Level 2 绘本包", "商品总额：￥198.00", "优惠：-￥29.00", "实付：￥169.00")))
        assertTrue(texts.any { it.startsWith("订单编号：RJ") })
        // Accepts 30:00 or 29:50 to 29:59, which allows up to ten seconds between creating the
        // order and reading the text.
        assertTrue(Regex("请在(29:5\\d|30:00)前完成支付").matches(activity.expiry()))
        assertEquals("去支付", activity.findViewById<TextView>(R.id.payOrderTV).text.toString())
        assertTrue(activity.shown(R.id.cancelOrderTV))
        // An unpaid order offers cancel but not delete.
        assertFalse(activity.shown(R.id.delOrderTV))

        // A product's row shows the product's books.
        TestBackend.tap(Journeys.row(activity.findViewById(R.id.orderDetailRV), "Level 2 绘本包"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(JourneyBookShowActivity::class.java.name, intent.component!!.className)
        val books = Robolectric.buildActivity(JourneyBookShowActivity::class.java, intent).setup().get()
        val list = books.findViewById<RecyclerView>(R.id.journeyDetailRV)
        // Four children means the books have loaded; then the page title and two of the book
        // titles are checked.
        assertTrue(waitFor { list.childCount == 4 })
        assertEquals("Level 2 绘本包", books.findViewById<TextView>(R.id.bookShowName).text.toString())
        assertTrue(TestBackend.visibleTexts(list).containsAll(listOf("Rain", "Three Little Pigs")))
    }

    @Test
    fun payTappedBeforeTheOrderArrivesDoesNothing() {
        Journeys.loggedIn()
        val orderId = Orders.create(1)
        lateinit var activity: OrderDetailActivity
        // Requests wait while this block runs, so the tap reaches the page before the order does;
        // after release the order loads, but no page may have started.
        TestBackend.server.holdAnswers {
            activity = open(orderId)
            TestBackend.tap(activity.findViewById(R.id.payOrderTV))
        }
        assertTrue(waitFor { activity.status() == "待支付" })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theTimeLeftToPayCountsDownEachSecond() {
        Journeys.loggedIn()
        val activity = open(Orders.create(1))
        assertTrue(waitFor { activity.status() == "待支付" })
        val before = activity.expiry()
        TestBackend.idleFor(3_500)
        // Turns the first m:ss in the text into seconds, e.g. 29:58 becomes 29*60+58 = 1798.
        val seconds = { text: String -> Regex("(\\d+):(\\d+)").find(text)!!.destructured.let { (m, s) -> m.toInt() * 60 + s.toInt() } }
        // Both texts are converted to seconds so the drop is compared as a number; 3.5 s of idling
        // must lower it by exactly 3.
        assertEquals(seconds(before) - 3, seconds(activity.expiry()))
    }

    @Test
    fun cancelAndDeleteAskFirstThenCancelThenDelete() {
        Journeys.loggedIn()
        val orderId = Orders.create(1)
        val activity = open(orderId)
        assertTrue(waitFor { activity.status() == "待支付" })

        activity.findViewById<View>(R.id.cancelOrderTV).performClick()
        assertTrue(TestBackend.visibleTexts(latestDialog()!!.window!!.decorView).contains("确认取消订单?"))
        // The left button declines, so the status must still read 待支付.
        latestDialog()!!.findViewById<View>(R.id.left).performClick()
        // settle(500) gives any request the decline might have started time to land, so an
        // unchanged status means nothing changed it.
        TestBackend.settle(500)
        assertEquals("待支付", activity.status())

        activity.findViewById<View>(R.id.cancelOrderTV).performClick()
        // The right button accepts: the order becomes 已取消, the page swaps cancel for delete, and
        // the main button offers 再次购买.
        latestDialog()!!.findViewById<View>(R.id.right).performClick()
        assertTrue(waitFor { activity.status() == "已取消" })
        assertEquals("订单取消成功", Journeys.lastToast())
        assertFalse(activity.shown(R.id.cancelOrderTV))
        assertTrue(activity.shown(R.id.delOrderTV))
        assertEquals("再次购买", activity.findViewById<TextView>(R.id.payOrderTV).text.toString())

        activity.findViewById<View>(R.id.delOrderTV).performClick()
        assertTrue(TestBackend.visibleTexts(latestDialog()!!.window!!.decorView).contains("确认删除订单?"))
        latestDialog()!!.findViewById<View>(R.id.right).performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("订单删除成功", Journeys.lastToast())
        // The first page of the reader's orders is read straight from the repository, proving the
        // order is gone from the list and not only closed on screen.
        val left = runBlocking { (MyOrderRepository().orderList(0) as Result.Success).data!!.orders!!.content }
        assertTrue(left.none { it.orderId == orderId })
    }

    @Test
    fun aPaidOrderUnlocksItsJourneysAndOffersLearning() {
        Journeys.loggedIn()
        val orderId = Orders.create(4)
        // Journey 102 is fetched directly: before payment the call gives an Error, and once the
        // page shows 已完成 it gives Success.
        val journey = { runBlocking { JourneyDetailRepository().journeyDetail("102") } }
        assertTrue(journey() is Result.Error)

        // The order is marked paid before the page opens, so its first load already sees a
        // completed order.
        TestBackend.server.markPaid(orderId)
        val activity = open(orderId)
        assertTrue(waitFor { activity.status() == "已完成" })
        assertEquals("去学习", activity.findViewById<TextView>(R.id.payOrderTV).text.toString())
        assertFalse(activity.shown(R.id.cancelOrderTV))
        // A completed order hides the countdown as well as cancel.
        assertFalse(activity.shown(R.id.orderExpiseTimeTV))
        assertTrue(journey() is Result.Success)
        // "Go learn" opens the main screen on the bookshelf.
        activity.findViewById<View>(R.id.payOrderTV).performClick()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(1, main.getIntExtra(ARouterManager.EXTRA_SELECT_NUM, 0))
    }
}
