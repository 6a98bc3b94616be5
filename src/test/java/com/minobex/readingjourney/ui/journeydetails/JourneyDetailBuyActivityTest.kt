/*
 * Checks the buy-detail page of a book the user doesn't own. The rows list the book, the product
 * holding it and the package's other products, and a bottom bar totals the selection. Check all
 * switches between the single product's price and the package price with its discount. Settle
 * hands the chosen product to order confirm, a product row opens its book-show page, and an
 * off-shelf product shows no price and no bar.
 */
package com.minobex.readingjourney.ui.journeydetails

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.order.OrderConfirmActivity
import com.minobex.readingjourney.ui.journeydetails.Journeys.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The tall screen keeps all five rows attached for the childCount and rows checks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class JourneyDetailBuyActivityTest : AppTest() {

    private fun open(bookId: String): JourneyDetailBuyActivity {
        // bookId goes in as a String here, while the book-show page this one opens takes an Int.
        val intent = Intent(RuntimeEnvironment.getApplication(), JourneyDetailBuyActivity::class.java)
            .putExtra("bookId", bookId).putExtra("source", "书架")
        return Robolectric.buildActivity(JourneyDetailBuyActivity::class.java, intent).setup().get()
    }

    private fun JourneyDetailBuyActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun JourneyDetailBuyActivity.list() = findViewById<RecyclerView>(R.id.journeyDetailRV)

    @Test
    fun buyPageTotalsTheProductOrThePackageAndOpensAProduct() {
        Journeys.loggedIn()
        val activity = open("102")
        assertTrue(waitFor { activity.list().childCount == 5 })
        // Row 0 is the book, 1 the current-product header, 2 that product, 3 the other-products
        // header and 4 the other product.
        val rows = Journeys.rows(activity.list())
        assertEquals("Brown Bear", rows[0][0])
        assertEquals(listOf("当前绘本所在商品"), rows[1])
        assertEquals(listOf("Level 1 绘本包", "共4本绘本 · 有效期365天", "￥99.00", "详情"), rows[2])
        assertEquals(listOf("套餐内其他商品"), rows[3])
        assertEquals("Level 2 绘本包", rows[4][0])
        // With nothing else selected, the total and the settle count cover the current product
        // alone.
        assertEquals("合计:￥99.00", activity.text(R.id.totalPrice))
        assertEquals("结算(1)", activity.text(R.id.journeyBuyBtn))
        assertTrue(waitFor { activity.texts().contains("全选套餐更优惠，点这里一起结算") })

        // Check all takes the package price and shows the discount; a second tap goes back.
        activity.findViewById<View>(R.id.checkAllBtn).performClick()
        assertEquals("合计:￥169.00", activity.text(R.id.totalPrice))
        assertEquals("结算(2)", activity.text(R.id.journeyBuyBtn))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvDisCount).visibility)
        // The discount keeps one decimal while the totals show two.
        assertEquals("已优惠:￥29.0", activity.text(R.id.tvDisCount))
        activity.findViewById<View>(R.id.checkAllBtn).performClick()
        assertEquals("合计:￥99.00", activity.text(R.id.totalPrice))
        assertEquals("结算(1)", activity.text(R.id.journeyBuyBtn))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvDisCount).visibility)

        // Settle goes to the order confirm with the product chosen.
        activity.findViewById<View>(R.id.journeyBuyBtn).performClick()
        val order = Journeys.nextStarted()!!
        assertEquals(OrderConfirmActivity::class.java.name, order.component!!.className)
        // After the second check-all tap only product 1 is chosen, so that id is sent.
        assertEquals(1, order.getIntExtra(ARouterManager.EXTRA_PRODUCT_ID, 0))

        Journeys.row(activity.list(), "Level 1 绘本包").performClick()
        val started = Journeys.nextStarted()!!
        assertEquals(JourneyBookShowActivity::class.java.name, started.component!!.className)
        // The source tells the book-show page it was opened from here, which its own test shows
        // hides the buy bar.
        assertEquals(1, started.getIntExtra("bookId", 0))
        assertEquals("fromDetail", started.getStringExtra("fromSource"))
        // The guide is shown on the first visit only.
        val again = open("102")
        // The rows are awaited first, so the guide's absence isn't just an early read.
        assertTrue(waitFor { again.list().childCount == 5 })
        assertFalse(again.texts().contains("全选套餐更优惠，点这里一起结算"))
    }

    @Test
    fun anOffShelfProductHasNoPriceAndNoSettleBar() {
        Journeys.loggedIn()
        val activity = open("109")
        // Three rows: the book, the current-product header and the product, with no other-products
        // section.
        assertTrue(waitFor { activity.list().childCount == 3 })
        assertEquals(listOf("Level 3 绘本包", "共4本绘本 · 有效期365天", "已下架"), Journeys.rows(activity.list())[2])
        // The whole bottom bar, with total and settle button, is gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomLayout).visibility)
    }
}
