/*
 * Builds the pay result page for a paid order and checks three things: its texts, the two bus
 * messages it posts on open, and where its two buttons lead. The observers are registered before
 * the page is built, so both posts are caught in order: paySuccessRefresh, then myOrderRefresh.
 */
package com.minobex.readingjourney.ui.order

import android.content.Intent
import android.view.View
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.journeydetails.Journeys.texts
import com.minobex.readingjourney.ui.orderdetails.OrderDetailActivity
import com.minobex.readingjourney.util.BusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PayResultActivityTest : AppTest() {

    @Test
    fun aPaidOrderIsShownPaidTellsTheShelvesAndOpensTheOrder() {
        val posted = mutableListOf<String>()
        BusHelper.observeForever("paySuccessRefresh") { posted.add("paySuccessRefresh") }
        BusHelper.observeForever("myOrderRefresh") { posted.add("myOrderRefresh") }
        val intent = Intent(RuntimeEnvironment.getApplication(), PayResultActivity::class.java)
            .putExtra("hasPaid", true).putExtra("orderId", 10001L).putExtra("productId", 4).putExtra("source", "我的订单")
        // No order is created; the id 10001 is only passed through to the detail intent.
        val page = Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()

        assertTrue(page.texts().containsAll(listOf("支付成功", "去学习", "查看订单")))
        assertEquals(listOf("paySuccessRefresh", "myOrderRefresh"), posted)
        // 去学习 opens main alone in the task, and main stays there when a page opens from it.
        page.findViewById<View>(R.id.payResultBtn).performClick()
        val main = Journeys.nextStarted()!!
        // NO_HISTORY is in the mask so that its absence is checked too: the masked flags must be
        // exactly NEW_TASK and CLEAR_TASK.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags and flags)
        page.findViewById<View>(R.id.payResultOrderBtn).performClick()
        val order = Journeys.nextStarted()!!
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(10001L, order.getLongExtra("orderId", 0))
        // By the end, after both buttons have been tapped, the result page is finishing.
        assertTrue(page.isFinishing)
    }
}
