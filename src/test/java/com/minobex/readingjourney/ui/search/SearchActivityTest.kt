/*
 * Tests the book search page, opened the same way its route opens it, against the books
 * `TestBackend` serves. `search` submits a query through the keyboard's search action and idles
 * the looper, and `list` returns the result RecyclerView. One test checks that matches show with
 * the query highlighted, and that a tap routes a free book to the detail screen and a locked one
 * to the buy screen. Another checks that a query with no hits shows an empty message until a later
 * search finds books. The last checks paging: 10 rows, then 2 more, then no further loads, while a
 * new query starts again from the first page.
 */
package com.minobex.readingjourney.ui.search

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailActivity
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailBuyActivity
import com.minobex.readingjourney.ui.journeydetails.Journeys.nextStarted
import com.minobex.readingjourney.ui.journeydetails.Journeys.row
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : AppTest() {

    /** The page as its route (goSearchActivity) opens it. */
    private fun launch(): SearchActivity {
        TestBackend.server
        // `goSearchActivity` starts an intent on the application. `nextStarted` hands that intent
        // back, so the activity is built with exactly the extras the route puts in.
        ARouterManager.goSearchActivity(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(SearchActivity::class.java, nextStarted()).setup().get()
    }

    /** Types the query and presses the keyboard's search key; the list header then pulls down. */
    private fun search(activity: SearchActivity, query: String) {
        val input = activity.findViewById<EditText>(R.id.searchInput)
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // One second of looper time lets the request, the response and the list refresh all finish
        // before anything is asserted.
        TestBackend.idleFor(1_000)
    }

    private fun list(activity: SearchActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun searchShowsMatchesWithTheQueryHighlightedAndATapOpensTheBook() {
        val activity = launch()
        search(activity, "red")
        assertTrue(waitFor { list(activity).childCount == 2 })
        assertTrue(visibleTexts(list(activity)).containsAll(listOf("The Little Red Hen", "Red Fox")))

        val name = row(list(activity), "The Little Red Hen").findViewById<TextView>(R.id.tvEbookName).text as Spanned
        // `single()` fails if the title has no coloured span or more than one, so exactly one
        // stretch of it is highlighted.
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        // The query was "red" but the span covers "Red", so matching ignores case and the
        // highlight keeps the title's own capital letter.
        assertEquals("Red", name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)).toString())
        assertEquals(Color.parseColor("#007AFF"), span.foregroundColor)

        row(list(activity), "The Little Red Hen").performClick()
        // Each tap starts one activity and `nextStarted` takes the latest intent, so every tap is
        // checked before the next one.
        val free = nextStarted()!!
        assertEquals(JourneyDetailActivity::class.java.name, free.component!!.className)
        assertEquals("101", free.getStringExtra(ARouterManager.EXTRA_ID))
        row(list(activity), "Red Fox").performClick()
        val locked = nextStarted()!!
        assertEquals(JourneyDetailBuyActivity::class.java.name, locked.component!!.className)
        assertEquals("112", locked.getStringExtra(ARouterManager.EXTRA_ID))
        // The buy screen's intent also carries a source extra, which the detail screen's intent is
        // not checked for.
        assertEquals("绘本馆", locked.getStringExtra(ARouterManager.EXTRA_SOURCE))
    }

    @Test
    fun aQueryWithNoMatchSaysSoUntilASearchFindsBooks() {
        val activity = launch()
        search(activity, "zebra")
        assertTrue(waitFor { visibleTexts(activity.window.decorView).contains("没有找到相关绘本") })
        // The adapter holds no items, so the empty message is not a list row but a separate view
        // in the window.
        assertEquals(0, list(activity).adapter!!.itemCount)

        search(activity, "moon")
        assertTrue(waitFor { visibleTexts(list(activity)).contains("The Moon") })
        // The empty message is taken away once a later query returns books.
        assertFalse(visibleTexts(activity.window.decorView).contains("没有找到相关绘本"))
    }

    @Test
    fun pagesLoadUntilTheLastOneAndANewSearchStartsAgain() {
        val activity = launch()
        // An empty query matches every book, and the first page holds 10 of them.
        search(activity, "")
        assertTrue(waitFor { list(activity).adapter!!.itemCount == 10 })
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Idling lets the refresh layout settle before load-more is asked for.
        TestBackend.idleFor(1_000)
        // `autoLoadMore` returns true when it starts a load. The second page adds 2 rows, for 12
        // in all.
        assertTrue(refresh.autoLoadMore())
        assertTrue(waitFor { list(activity).adapter!!.itemCount == 12 })
        TestBackend.idleFor(1_000)
        // After the last page, no further load starts and `autoLoadMore` returns false.
        assertFalse(refresh.autoLoadMore())

        search(activity, "red")
        // The new query replaces the list and restarts paging, giving 2 rows rather than 12 plus
        // 2.
        assertTrue(waitFor { list(activity).adapter!!.itemCount == 2 })
    }
}
