/*
 * Launches the main screen for a logged-in user who owns product 5 and checks the home page. It
 * looks at the header texts, the banner count and a recommended book whose tap routes to the
 * buy-detail page with id and source extras. The route is allowed through Routes before launch,
 * and the started intent is read back through Routes.started() at the end.
 */
package com.minobex.readingjourney.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.Routes
import com.minobex.readingjourney.ui.TestUser
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.launchMain
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragTest : AppTest() {

    @Test
    fun showsBannersTextbooksAndRecommendedBooksAndATapOpensTheBook() {
        Routes.allow("/minobex/journeydetailbuy")
        TestUser.logIn()
        Journeys.buy(5)
        val activity = launchMain()
        assertTrue(waitFor { visibleTexts(activity.window.decorView).containsAll(listOf("Reading Journey 1", "已学绘本 0/5")) })
        assertEquals(2, activity.findViewById<Banner<*, *>>(R.id.banner_view).realCount)

        val list = activity.findViewById<RecyclerView>(R.id.homeRelView)
        // The recommended books may arrive after the rest: scroll to the end of what has come.
        assertTrue(waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); visibleTexts(list).contains("Lost Kitten") })
        // TextView? because some rows have no tvEnglishName; single fails if the book is in no
        // attached row or in more than one.
        val book = (0 until list.childCount).map { list.getChildAt(it) }
            .single { row -> row.findViewById<TextView?>(R.id.tvEnglishName)?.text == "Lost Kitten" }
        assertTrue(book.findViewById<View>(R.id.tvEnglishName).top >= book.findViewById<View>(R.id.ivPictureBook).bottom)
        book.performClick()

        val started = Routes.started()!!
        assertEquals(Routes.screen("/minobex/journeydetailbuy"), started.component!!.className)
        assertEquals("109", started.getStringExtra(ARouterManager.EXTRA_ID))
        assertEquals("首页", started.getStringExtra(ARouterManager.EXTRA_SOURCE))
    }
}
