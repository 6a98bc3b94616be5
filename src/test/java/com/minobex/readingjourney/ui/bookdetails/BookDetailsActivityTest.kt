/*
 * Opens BookDetailsActivity the way its route does and checks it against textbook 1 on the test
 * backend. It covers the title, the two tab lists held in a ViewPager2, a free row that opens its
 * journey, a locked row that only shows a toast and the expand toggle. It also checks that the
 * favourite button's colour keeps in step with what the backend stores. launch touches the server,
 * calls goBookDetails and builds the activity from the intent that started. tab switches the pager
 * and finds that tab's list through its fragment.
 */
package com.minobex.readingjourney.ui.bookdetails

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.BookSyncRepository
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailActivity
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.journeydetails.Journeys.lastToast
import com.minobex.readingjourney.ui.journeydetails.Journeys.nextStarted
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookDetailsActivityTest : AppTest() {

    /** The page as its route (goBookDetails) opens it. */
    private fun launch(bookId: Int): BookDetailsActivity {
        // Starts the server, and so sets the base url, before the page requests anything.
        TestBackend.server
        ARouterManager.goBookDetails(RuntimeEnvironment.getApplication(), bookId)
        return Robolectric.buildActivity(BookDetailsActivity::class.java, nextStarted()).setup().get()
    }

    /** The list of the tab at [position]. */
    private fun tab(activity: BookDetailsActivity, position: Int): RecyclerView {
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = position
        // ViewPager2's FragmentStateAdapter tags each page's fragment with f plus its position, so
        // the second tab is f1.
        return activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(R.id.relView)
    }

    private fun favouriteColour(activity: BookDetailsActivity): Int? {
        val button = activity.findViewById<ImageView>(R.id.titleBar_rightBtn)
        // Null while the button is hidden; otherwise the fill colour of its GradientDrawable,
        // which the tests read as the favourite state.
        return if (button.visibility == View.VISIBLE) (button.drawable as GradientDrawable).color!!.defaultColor else null
    }

    /** What the backend keeps: whether textbook 1 is the user's favourite. */
    private fun favourited() = runBlocking { (BookSyncRepository().loadBookDetails(1) as Result.Success).data!!.isFavorited }

    @Test
    fun showsTheTextbookItsTwoListsAndARowOpensItsJourney() {
        val activity = launch(1)
        // The title comes from the backend, so this wait ends once the details have loaded.
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tvTitle).text == "Reading Journey 1" })
        assertTrue(visibleTexts(activity.window.decorView).containsAll(listOf("教材详情", "教材同步", "线上专属")))
        val online = tab(activity, 1)
        assertTrue(waitFor { visibleTexts(online).contains("The Big Carrot") })
        val units = tab(activity, 0)
        assertTrue(waitFor { visibleTexts(units).contains("The Little Red Hen") })
        assertTrue(visibleTexts(units.getChildAt(0)).contains("试读"))
        // performClick runs the row's listener directly, and the started intent must name
        // JourneyDetailActivity with id 101 as a string extra.
        units.getChildAt(0).performClick()
        val started = nextStarted()!!
        assertEquals(JourneyDetailActivity::class.java.name, started.component!!.className)
        assertEquals("101", started.getStringExtra(ARouterManager.EXTRA_ID))
        // Scrolling by one makes the second item the first child, which is why getChildAt(0) is
        // read again after the wait.
        units.scrollToPosition(1)
        assertTrue(waitFor { units.getChildAt(0)?.let { visibleTexts(it).contains("Brown Bear") } == true })
        // A shown thumbnail with a drawable is how the locked row is recognised.
        val lock = units.getChildAt(0).findViewById<ImageView>(R.id.thumbnailImage)
        assertTrue(lock.isShown && lock.drawable != null)
        units.getChildAt(0).performClick()
        assertEquals("请先激活或购买本教材", lastToast())

        // The expand control's text is read back after the click to confirm it changed.
        activity.findViewById<View>(R.id.tvExpanded).performClick()
        assertEquals("收起", activity.findViewById<TextView>(R.id.tvExpanded).text.toString())
    }

    @Test
    fun favouriteThenUnfavouriteFlipsTheIconAndIsSaved() {
        // Logged in before launch, so the page loads with an account's favourite state.
        Journeys.loggedIn()
        val activity = launch(1)
        // The colour is set only after the details arrive, hence the wait.
        assertTrue(waitFor { favouriteColour(activity) == 0xFFC7C7CC.toInt() })

        activity.findViewById<View>(R.id.titleBar_rightBtn).performClick()
        assertTrue(waitFor { favouriteColour(activity) == 0xFFFF9500.toInt() })
        assertEquals(true, favourited())
        // A second page instance reads the state back from the backend, which shows it was saved
        // and not only drawn.
        val reopened = launch(1)
        assertTrue(waitFor { favouriteColour(reopened) == 0xFFFF9500.toInt() })

        // The click goes to the first page again, so it toggles back off.
        activity.findViewById<View>(R.id.titleBar_rightBtn).performClick()
        assertTrue(waitFor { favouriteColour(activity) == 0xFFC7C7CC.toInt() })
        assertEquals(false, favourited())
    }
}
