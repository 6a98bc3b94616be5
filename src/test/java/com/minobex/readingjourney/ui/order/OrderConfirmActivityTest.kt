/*
 * Covers the order confirmation page for product 4, whose two packs total 198.00 less 29.00.
 * confirmNewOrder logs in and builds the page inside holdAnswers, so the optional callback runs
 * while requests wait; it returns once the list has its eight children. The tall screen qualifier
 * lets all rows be laid out at once. The tests check the product, price and pay-type rows, that
 * pay does nothing before the order arrives, that paying ends unpaid on the result page with a
 * retry that reuses the order, and that WeChat without its app keeps the page open.
 */
package com.minobex.readingjourney.ui.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.journeydetails.Journeys.texts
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class OrderConfirmActivityTest : AppTest() {

    /** The backend stand-in answers before the first request is made. */
    @Before
    fun backend() {
        TestBackend.server
    }

    /**
     * The confirmation of a new order of product 4 (Level 1 and Level 2, 198.00 less 29.00), once its
     * rows show; [beforeTheOrder] runs on the page before the order arrives.
     */
    private fun confirmNewOrder(beforeTheOrder: (OrderConfirmActivity) -> Unit = {}): OrderConfirmActivity {
        Journeys.loggedIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity::class.java)
            .putExtra("productId", 4).putExtra("orderId", 0L).putExtra("source", "书架-再次购买")
        lateinit var activity: OrderConfirmActivity
        TestBackend.server.holdAnswers {
            activity = Robolectric.buildActivity(OrderConfirmActivity::class.java, intent).setup().get()
            beforeTheOrder(activity)
        }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for all eight children means the rows are bound, so no test reads a half-filled
        // list.
        assertTrue(waitFor { list.childCount == 8 })
        return activity
    }

    @Test
    fun showsTheProductsThePricesAndThePayTypes() {
        val activity = confirmNewOrder()
        // Each row lists its visible texts in order; 198.00 minus 29.00 gives the 169.00 paid,
        // which the bottom bar repeats.
        val rows = Journeys.rows(activity.findViewById(R.id.recyclerView))
        assertEquals(listOf("Level 1 绘本包", "共4本绘本 · 有效期365天", "￥99.00"), rows[0])
        assertEquals("Level 2 绘本包", rows[1][0])
        assertEquals(listOf("订单总额", "￥198.00"), rows[2])
        assertEquals(listOf("优惠金额", "-￥29.00"), rows[3])
        assertEquals(listOf("实付金额", "￥169.00"), rows[4])
        assertEquals(listOf("支付宝支付"), rows[5])
        assertEquals(listOf("微信支付"), rows[6])
        assertEquals("￥169.00", activity.findViewById<TextView>(R.id.totalPrice).text.toString())
    }

    @Test
    fun payTappedBeforeTheOrderArrivesDoesNothing() {
        // The tap lands while answers are held, so the page has no order yet, and nothing may
        // start even after the answers are released.
        confirmNewOrder { TestBackend.tap(it.findViewById(R.id.payBtn)) }
        assertNull(Journeys.nextStarted())
    }

    @Test
    fun payingEndsUnpaidOnTheResultPage() {
        val activity = confirmNewOrder()
        activity.findViewById<View>(R.id.payBtn).performClick()
        var result: Intent? = null
        // The result intent is stored from inside the poll so it can be checked afterwards.
        assertTrue(waitFor { Journeys.nextStarted()?.also { result = it } != null })
        assertEquals(PayResultActivity::class.java.name, result!!.component!!.className)
        // The default of true makes this fail if hasPaid is missing, so the extra must be present
        // and false.
        assertFalse(result!!.getBooleanExtra("hasPaid", true))
        assertEquals(4, result!!.getIntExtra("productId", 0))
        assertTrue(activity.isFinishing)

        val page = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        assertTrue(page.texts().containsAll(listOf("订单未支付", "重新支付", "查看订单")))
        page.findViewById<View>(R.id.payResultBtn).performClick()
        val again = Journeys.nextStarted()!!
        assertEquals(OrderConfirmActivity::class.java.name, again.component!!.className)
        // The defaults 0 and -1 differ, so a missing orderId on either side cannot make them
        // equal; the retry must reuse the order the result page was given.
        assertEquals(result!!.getLongExtra("orderId", 0), again.getLongExtra("orderId", -1))
    }

    @Test
    fun weChatWithoutItsAppSaysSoAndStays() {
        val activity = confirmNewOrder()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Picks WeChat by tapping the check inside the row whose text is 微信支付.
        Journeys.row(list, "微信支付").findViewById<View>(R.id.payTypeCheck).performClick()
        activity.findViewById<View>(R.id.payBtn).performClick()
        assertTrue(waitFor { Journeys.lastToast() == "您没有安装微信客户端！" })
        // After the toast no page starts and the confirm page does not finish.
        assertNull(Journeys.nextStarted())
        assertFalse(activity.isFinishing)
    }
}
