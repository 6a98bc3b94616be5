/*
 * Checks the order list page against orders created through Orders, so the list reflects real
 * repository calls. The tests cover newest-first order and opening an order. They also cover
 * paging in tens with a failed page asked for again, and an empty state that fills after a bus
 * message.
 */
package com.minobex.readingjourney.ui.order

import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.journeydetails.Journeys.texts
import com.minobex.readingjourney.ui.orderdetails.OrderDetailActivity
import com.minobex.readingjourney.util.BusHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyOrderActivityTest : AppTest() {

    /** The backend stand-in answers before the first request is made. */
    @Before
    fun backend() {
        TestBackend.server
    }

    @Test
    fun listsTheOrdersNewestFirstAndOpensOne() {
        Journeys.loggedIn()
        Orders.create(1)
        val newest = Orders.create(2)
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { list.childCount == 2 })

        val rows = Journeys.rows(list)
        // Row cells come from Journeys.rows. Cells 1, 2 and 4 are status, name and price. Product
        // 2 is first because it was created last.
        assertEquals(listOf("待支付", "Level 2 绘本包", "￥99.00"), listOf(rows[0][1], rows[0][2], rows[0][4]))
        assertEquals("Level 1 绘本包", rows[1][2])
        list.getChildAt(0).performClick()
        val detail = Journeys.nextStarted()!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // The opened detail carries the id of the order created second, confirming that the first
        // row is the newest.
        assertEquals(newest, detail.getLongExtra("orderId", 0))
    }

    @Test
    fun aPageThatFailsToLoadIsAskedForAgain() {
        Journeys.loggedIn()
        // Eleven orders are one more than the first page of ten, so the second page holds exactly
        // one.
        repeat(11) { Orders.create(1) }
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(waitFor { list.adapter!!.itemCount == 10 })

        // Offline, load-more fails with the network toast. Back online, idleFor(1_000) lets the
        // failed load end, and the same page is then asked for again and brings in the eleventh
        // order.
        TestBackend.offline {
            refresh.autoLoadMore()
            assertTrue(waitFor { Journeys.lastToast() == "当前网络不畅，请检查您的网络设置!" })
        }
        TestBackend.idleFor(1_000)
        refresh.autoLoadMore()
        assertTrue(waitFor { list.adapter!!.itemCount == 11 })
    }

    @Test
    fun emptyUntilANewOrderIsAnnounced() {
        Journeys.loggedIn()
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        assertTrue(waitFor { activity.texts().contains("还没有订单哦~") })

        Orders.create(1)
        // Posting type 10023 to myOrderRefresh makes the page load again and show the order
        // created after it went empty.
        BusHelper.post("myOrderRefresh", BusHelper.BusMsg(10023, ""))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { list.childCount == 1 })
        assertEquals("Level 1 绘本包", Journeys.rows(list)[0][2])
    }
}
