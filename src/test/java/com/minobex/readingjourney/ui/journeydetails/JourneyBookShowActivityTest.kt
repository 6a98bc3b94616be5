/*
 * Opens the book-show page for a product id with an optional source extra. It checks the
 * three-column book grid, the product's name, count and price, and the buy bar. The source decides
 * whether the buy bar shows, and an unknown product id closes the page with a toast.
 */
package com.minobex.readingjourney.ui.journeydetails

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.order.OrderConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The tall screen lets RecyclerView lay out every row as a child, which the childCount checks rely
 * on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class JourneyBookShowActivityTest : AppTest() {

    private fun open(productId: Int, from: String?): JourneyBookShowActivity {
        // Read only for its getter's effect, before the activity starts loading.
        TestBackend.server
        val intent = Intent(RuntimeEnvironment.getApplication(), JourneyBookShowActivity::class.java)
            .putExtra("bookId", productId).putExtra("fromSource", from)
        // bookId goes in as an Int, the type the buy-detail page is checked to send in its own
        // test.
        return Robolectric.buildActivity(JourneyBookShowActivity::class.java, intent).setup().get()
    }

    private fun JourneyBookShowActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun bookShowListsTheBooksOfAProductWithItsPrice() {
        // Opened by its route alone (no source), the buy bar shows.
        val activity = open(1, null)
        assertTrue(waitFor { activity.findViewById<RecyclerView>(R.id.journeyDetailRV).childCount == 4 })
        val book = activity.findViewById<RecyclerView>(R.id.journeyDetailRV).getChildAt(0)
        assertEquals("The Little Red Hen", TestBackend.visibleTexts(book)[0])
        // In the three-column grid the names go under the cover.
        assertTrue(book.findViewById<View>(R.id.unitNameText).top >= book.findViewById<View>(R.id.cover).bottom)
        assertEquals("Level 1 绘本包", activity.text(R.id.bookShowName))
        assertEquals("共4本绘本 · 有效期365天", activity.text(R.id.totalBookCount))
        assertEquals("价格:￥99.00", activity.text(R.id.totalPrice))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.buyLayout).visibility)

        activity.findViewById<View>(R.id.journeyBuyBtn).performClick()
        val order = Journeys.nextStarted()!!
        assertEquals(OrderConfirmActivity::class.java.name, order.component!!.className)
        // getIntExtra falls back to 0, so a missing product id or one of another type fails this
        // check.
        assertEquals(1, order.getIntExtra(ARouterManager.EXTRA_PRODUCT_ID, 0))

        // From the buy page the buy bar is hidden; a product that doesn't exist closes the page.
        assertEquals(View.GONE, open(1, "fromDetail").findViewById<View>(R.id.buyLayout).visibility)
        val missing = open(99, "fromShelf")
        // Finishing follows the server's reply, so it is polled.
        assertTrue(waitFor { missing.isFinishing })
        assertEquals("商品不存在", Journeys.lastToast())
    }
}
