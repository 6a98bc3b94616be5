/*
 * Tests the bookshelf tab of MainActivity against the test backend, one shelf tab at a time:
 * studying, finished, favourites and bought products. Each test sets up its user through TestUser
 * and Journeys, launches main on a shelf tab and waits for the page to fill. page finds the page
 * on show through BookRackFrag's child fragments by its ViewPager2 tag. It is looked up again at
 * every use, so no view held from before a reload is read.
 */
package com.minobex.readingjourney.ui.bookrack

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.idleFor
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.offline
import com.minobex.readingjourney.TestBackend.tap
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.Routes
import com.minobex.readingjourney.ui.TestUser
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.ui.launchMain
import com.minobex.readingjourney.ui.main.MainActivity
import com.minobex.readingjourney.util.BusHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookRackFragTest : AppTest() {

    /** The page of the shelf's tab that is shown. */
    private fun page(activity: MainActivity): View {
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // Exactly one BookRackFrag is expected; single throws if there are none or several.
        val fragments = activity.supportFragmentManager.fragments.single { it is BookRackFrag }.childFragmentManager.fragments
        // Tags follow the f plus position scheme, so the page on show is the fragment tagged with
        // the pager's current item.
        return fragments.single { it.tag == "f${pager.currentItem}" }.view!!
    }

    /**
     * Favourites books through the backend before the screen loads them; isCancel false adds them
     * rather than removing them.
     */
    private fun favourite(user: TestUser, ids: String) = user.post("/journey/favorite.do", "ids" to ids, "isCancel" to "false")

    @Test
    fun favouritesAreSelectedInManageModeAndRemovedAfterTheConfirmation() {
        // Logged in before launch so the shelf loads this user's favourites.
        val user = TestUser.logIn()
        favourite(user, "101,102,103")
        val activity = launchMain(tab = 1, shelfTab = 2)
        assertTrue(waitFor { visibleTexts(page(activity)).containsAll(listOf("Brown Bear", "The Little Red Hen", "My Family")) })

        // tap sends a real touch through the window, which switches the page into manage mode.
        tap(activity.findViewById(R.id.tvManage))
        val page = page(activity)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.collectLayout).visibility)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Finds a cell by its title among the list's current children; single fails if none or
        // several match.
        val cell = { title: String -> (0 until list.childCount).map { list.getChildAt(it) }.single { visibleTexts(it).contains(title) } }
        for (title in listOf("Brown Bear", "My Family")) tap(cell(title))
        // Two tapped cells give a count of 2 in the selection label.
        assertTrue(visibleTexts(page).contains("已选 2 本"))
        // Each cell shows its mark, on for the two chosen.
        val marks = listOf("Brown Bear", "The Little Red Hen", "My Family").map { cell(it).findViewById<ImageView>(R.id.ivSelectBtn) }
        assertTrue(marks.all { it.isShown && it.width > 0 && it.drawable != null })
        assertEquals(listOf(true, false, true), marks.map { it.isSelected })
        // Opens the confirmation dialog; its right button confirms the removal.
        tap(page.findViewById(R.id.cancelCollectBtn))
        // latestDialog is null when nothing is showing, so the !! fails if the button opened no
        // dialog.
        tap(latestDialog()!!.findViewById(R.id.right))

        // Waits for the reloaded list: the unchosen book stays and both chosen ones are gone.
        assertTrue(waitFor { visibleTexts(list).contains("The Little Red Hen") && visibleTexts(list).none { it in listOf("Brown Bear", "My Family") } })
        assertEquals(View.GONE, page.findViewById<View>(R.id.collectLayout).visibility)
        // Back in browse mode the list pulls to refresh again.
        idleFor(1_000)
        // autoRefresh returns false when refreshing is disabled or already running, so true shows
        // that pull to refresh works again.
        assertTrue(page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh())
        // Asks the backend for page 0 of favourites to prove the removal was saved and not only
        // hidden.
        val left = user.post("/bookshelf/favorite.do", "pageNum" to "0")
        assertTrue(left.contains("The Little Red Hen"))
        assertFalse(left.contains("Brown Bear") || left.contains("My Family"))
    }

    @Test
    fun aBoughtProductShowsItsNameAndDatesAndATapOpensItsBooks() {
        TestUser.logIn()
        // Product 2 is bought for this user, so it is the one product the tab lists.
        Journeys.buy(2)
        val activity = launchMain(tab = 1, shelfTab = 3)
        val list = { page(activity).findViewById<RecyclerView>(R.id.recyclerView) }
        assertTrue(waitFor { list().childCount == 1 })
        val texts = visibleTexts(list().getChildAt(0))
        // texts goes into the message so a failure shows what the row held.
        assertTrue(texts.toString(), texts.contains("Level 2 绘本包") && texts.any { it.startsWith("购买时间 ") })

        list().getChildAt(0).performClick()
        // Routes.screen resolves the route's class, so the check holds for whichever activity is
        // registered for the path.
        val started = Routes.started()!!
        assertEquals(Routes.screen("/minobex/journeylist"), started.component!!.className)
        // The product id travels as an int extra, and 0 is the default if it is missing.
        assertEquals(2, started.getIntExtra(ARouterManager.EXTRA_ID, 0))
    }

    @Test
    fun aBookBeingStudiedIsListedInStudyingWithTheLockOfABookThatIsNotFree() {
        TestUser.logIn()
        // Buying product 1 and finishing one module of 102 puts that book in studying, where its
        // thumbnail still shows a lock.
        Journeys.buy(1)
        Journeys.finish("102", "BRIEF_VIDEO")
        val activity = launchMain(tab = 1, shelfTab = 0)
        val list = { page(activity).findViewById<RecyclerView>(R.id.recyclerView) }
        assertTrue(waitFor { list().childCount == 1 && visibleTexts(list().getChildAt(0)).contains("Brown Bear") })
        val lock = list().getChildAt(0).findViewById<ImageView>(R.id.thumbnailImage)
        // Shown, sized and drawn, so the lock is really visible.
        assertTrue(lock.isShown && lock.width > 0 && lock.drawable != null)
    }

    @Test
    fun aFinishedBooksStarsAllShowAndGrowWhenItIsDubbedBetter() {
        val user = TestUser.logIn()
        Journeys.buy(1)
        // Each dub posts a score for 102's dubbing and then marks that module finished.
        val dub = { score: Int ->
            user.post("/journey/study/dubbing/preSubmit.do", "id" to "102", "data" to """{"answers":[{"standardScore":$score}]}""")
            Journeys.finish("102", "DUBBING")
        }
        // With the other three modules finished, the dub finishes the book and moves it to the
        // finished tab.
        for (module in listOf("BRIEF_VIDEO", "READING", "PRACTICE")) Journeys.finish("102", module)
        // By ScoreUtils' rounding a score of 20 is one star, the width the later check compares
        // against.
        dub(20)
        val activity = launchMain(tab = 1, shelfTab = 1)
        val stars = { page(activity).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)?.findViewById<View>(R.id.ratingView) }
        assertTrue(waitFor { stars()?.isShown == true && stars()!!.width > 0 })
        val oneStar = stars()!!.width

        // Dubbed again for five stars; the shelf reloads as the book's details post when closed.
        dub(100)
        BusHelper.post("journeyDetailFinish", BusHelper.BusMsg(10021, ""))
        // Width in pixels of one star bitmap, decoded from the star drawable.
        val star = BitmapFactory.decodeResource(activity.resources, R.drawable.results_star_icon).width
        assertTrue(waitFor { stars()!!.width > oneStar })
        // Five stars and four gaps of 5: stars 20 px wide need at least 5 * 20 + 4 * 5 = 120 px.
        assertTrue(stars()!!.width >= 5 * star + 4 * 5)
    }

    @Test
    fun loggedOutEachTabAsksToLogInAndItsButtonOpensLogin() {
        // Registers a placeholder if the login screen has no route, so the button has a screen to
        // start.
        Routes.allow("/minobex/login")
        val activity = launchMain(tab = 1)
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // Every one of the four shelf tabs must ask to log in while logged out.
        for (tab in 0..3) {
            pager.currentItem = tab
            assertTrue(waitFor { visibleTexts(page(activity)).containsAll(listOf("登录后查看你的书架", "去登录")) })
        }
        // The action button of the last tab shown, 3, is the one clicked.
        page(activity).findViewById<View>(R.id.tvAction).performClick()
        assertEquals(Routes.screen("/minobex/login"), Routes.started()!!.component!!.className)
    }

    @Test
    fun anEmptyTabSaysSoAndItsButtonGoesToTheLibraryTab() {
        TestUser.logIn()
        // A new user has studied nothing, so tab 0 is empty.
        val activity = launchMain(tab = 1, shelfTab = 0)
        assertTrue(waitFor { visibleTexts(page(activity)).containsAll(listOf("还没有在学的绘本", "去绘本馆选书")) })
        page(activity).findViewById<View>(R.id.tvAction).performClick()
        val started = Routes.started()!!
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The action reopens main with select num 2, the library tab; the -1 default catches a
        // missing extra.
        assertEquals(2, started.getIntExtra(ARouterManager.EXTRA_SELECT_NUM, -1))
    }

    @Test
    fun pagesLoadUntilTheLastOneThenLoadingMoreStops() {
        val user = TestUser.logIn()
        // Twelve favourites, 101 to 112: a first page of 10 and a second page of 2.
        favourite(user, (101..112).joinToString(","))
        val activity = launchMain(tab = 1, shelfTab = 2)
        val list = { page(activity).findViewById<RecyclerView>(R.id.recyclerView) }
        assertTrue(waitFor { list().adapter?.itemCount == 10 })
        val refresh = page(activity).findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        // A refresh that fails keeps the list, and the next load adds the second page to it.
        offline {
            // While offline the refresh must start and then fail with the network toast.
            assertTrue(refresh.autoRefresh())
            idleFor(1_000)
            assertTrue(waitFor { Journeys.lastToast() == "当前网络不畅，请检查您的网络设置!" })
        }
        // Moves the looper's clock on so the failed refresh has ended before load more is tried.
        idleFor(1_000)
        assertTrue(refresh.autoLoadMore())
        // The 10 kept rows plus the 2 of the second page make 12.
        assertTrue(waitFor { list().adapter?.itemCount == 12 })
        // Lets the delayed posts after the last load run before the final check.
        idleFor(2_000)
        // The last page is in: the list loads no more.
        assertFalse(refresh.autoLoadMore())
    }
}
