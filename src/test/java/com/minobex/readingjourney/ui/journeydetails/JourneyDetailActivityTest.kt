/*
 * Covers a book's journey detail page: the header and four study modules with their status and
 * button, and the guide shown once. It checks how finishing a module moves the next one on, which
 * screen each button starts, the favourite toggle, and the message-bus traffic the page ignores,
 * acts on and sends. Progress is written through Journeys.finish, and a newly opened page reads
 * it. Started screens are popped from the application's queue one at a time by
 * Journeys.nextStarted, and bus observers added with observeForever are removed before a test
 * ends.
 */
package com.minobex.readingjourney.ui.journeydetails

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouterContext
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.model.bean.BookRackData
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.DubMediaPlayerActivity
import com.minobex.readingjourney.ui.journeydetails.Journeys.texts
import com.minobex.readingjourney.ui.journeyresult.JourneyResultActivity
import com.minobex.readingjourney.ui.webview.WebViewActivity
import com.minobex.readingjourney.util.BusHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The tall screen lets RecyclerView attach the header and all four module rows, which childCount
 * == 5 relies on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class JourneyDetailActivityTest : AppTest() {

    /**
     * Returns the controller after setup; every caller takes the activity with get().
     */
    private fun open(bookId: String): ActivityController<JourneyDetailActivity> {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), JourneyDetailActivity::class.java)
            .putExtra("bookId", bookId).putExtra("source", "书架")
        return Robolectric.buildActivity(JourneyDetailActivity::class.java, intent).setup()
    }

    private fun JourneyDetailActivity.list() = findViewById<RecyclerView>(R.id.journeyDetailRV)

    /**
     * Row 0 is the book header, so dropping it leaves one list of name, status and button text per
     * module.
     */
    private fun JourneyDetailActivity.moduleRows() = Journeys.rows(list()).drop(1)

    @Test
    fun detailShowsTheBookAndItsModulesWithTheGuideOnce() {
        Journeys.loggedIn()
        val activity = open("101").get()
        assertTrue(waitFor { activity.list().childCount == 5 })

        assertEquals(listOf("The Little Red Hen", "小红母鸡"), Journeys.rows(activity.list())[0].take(2))
        assertEquals(
            listOf(
                listOf("简述视频", "学习中", "去观看"), listOf("视频跟读", "未开始", "去跟读"),
                listOf("主题练习", "未开始", "去练习"), listOf("故事配音", "未开始", "去配音")
            ), activity.moduleRows()
        )
        // The second module's button stays disabled while it has not started.
        assertFalse(Journeys.row(activity.list(), "视频跟读").findViewById<View>(R.id.moduleBtn).isEnabled)
        // Polled, since the guide need not be present as soon as the rows are.
        assertTrue(waitFor { activity.texts().contains("按顺序完成每个学习模块，点这里开始学习") })

        // A finished module moves the next one on when the page comes back.
        Journeys.finish("101", "BRIEF_VIDEO")
        val again = open("101").get()
        assertTrue(waitFor { again.moduleRows().map { it[1] } == listOf("已完成", "学习中", "未开始", "未开始") })
        // Read once the new statuses have arrived, so the guide's absence shows it is not repeated
        // on a second visit.
        assertFalse(again.texts().contains("按顺序完成每个学习模块，点这里开始学习"))
        // The brief video opens its player (from ARouter's Application); reading opens its page in
        // the web view, in landscape.
        ARouterContext.pointAt(RuntimeEnvironment.getApplication())
        Journeys.row(again.list(), "简述视频").findViewById<View>(R.id.moduleBtn).performClick()
        val video = Journeys.nextStarted()!!
        assertEquals(DubMediaPlayerActivity::class.java.name, video.component!!.className)
        // Only the end of the path is fixed, since the prefix depends on the server's address.
        assertTrue(video.getStringExtra(ARouterManager.DUBING_PATH_PARAMS)!!.endsWith("/files/video/c1.mp4"))
        Journeys.row(again.list(), "视频跟读").findViewById<View>(R.id.moduleBtn).performClick()
        val reading = Journeys.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, reading.component!!.className)
        assertTrue(reading.getStringExtra(ARouterManager.EXTRA_LOAD_URL)!!.endsWith("/files/reading.html?id=101"))
        assertEquals("landscape", reading.getStringExtra(ARouterManager.EXTRA_SCREEN_ORIENTATION))

        // A module's button opens its screen: dubbing opens the dubbing home with the book.
        Journeys.finish("101", "READING")
        Journeys.finish("101", "PRACTICE")
        val ready = open("101").get()
        // Polling the last row is enough: story dubbing is in progress only once the three earlier
        // modules are done.
        assertTrue(waitFor { ready.moduleRows().lastOrNull()?.get(1) == "学习中" })
        Journeys.row(ready.list(), "故事配音").findViewById<View>(R.id.moduleBtn).performClick()
        val dubbing = Journeys.nextStarted()!!
        assertEquals("com.minobex.readingjourney.ui.dubbingdetail.DubHomeActivity", dubbing.component!!.className)
        assertEquals("101", dubbing.getStringExtra("bookId"))
    }

    @Test
    fun favouriteFlipsTheIconAndTellsTheShelf() {
        Journeys.loggedIn()
        val activity = open("105").get()
        // Waits for content beyond the header before tapping the title button.
        assertTrue(waitFor { activity.list().childCount > 1 })
        val heard = mutableListOf<BusHelper.BusMsg>()
        val observer = Observer<BusHelper.BusMsg> { heard.add(it) }
        // observeForever ignores lifecycles and keeps the observer until it is removed, which
        // happens at the end of the test.
        BusHelper.observeForever("collectCancel", observer)
        val button = activity.findViewById<ImageView>(R.id.titleBar_rightBtn)

        button.performClick()
        assertTrue(waitFor { Journeys.lastToast() == "绘本收藏成功" })
        // The fill color is compared as an ARGB int; the two taps flip it between two fixed
        // values.
        assertEquals(0xFFE73910.toInt(), (button.drawable as GradientDrawable).color!!.defaultColor)
        assertEquals(listOf("105"), favourites())
        button.performClick()
        assertTrue(waitFor { Journeys.lastToast() == "绘本已取消收藏" })
        assertEquals(0xFFB8B8B8.toInt(), (button.drawable as GradientDrawable).color!!.defaultColor)
        assertEquals(emptyList<String>(), favourites())
        // Both taps post type 10017 on "collectCancel", whether the book was added or removed.
        assertEquals(listOf(10017, 10017), heard.map { it.type })
        BusHelper.removeObserver("collectCancel", observer)
    }

    /**
     * Page 0 of the favourites read from the repository, reduced to the ids of its journey books;
     * a non-success result throws a ClassCastException.
     */
    private fun favourites() = runBlocking {
        ((BookRackRepository().collectData(0) as Result.Success).data as BookRackData).journeyBooks.content.map { it.id }
    }

    @Test
    fun aFinishedModuleOpensItsResultAndOtherShowResultMessagesAreIgnored() {
        Journeys.loggedIn()
        val activity = open("101").get()
        assertTrue(waitFor { activity.list().childCount == 5 })

        // Other senders use the same key with other payloads.
        BusHelper.post("showResult", BusHelper.BusMsg(10015, ""))
        BusHelper.post("showResult", BusHelper.BusMsg(10001, "{\"type\":\"SINGING\"}"))
        // Lets the posts be handled before the negative checks, so a wrong reaction would already
        // show.
        TestBackend.settle(300)
        assertNull(Journeys.nextStarted())
        assertFalse(activity.isFinishing)

        BusHelper.post("showResult", BusHelper.BusMsg(10001, "{\"type\":\"BRIEF_VIDEO\",\"message\":\"看完啦\"}"))
        // nextStarted pops the intent, so the poll that finds it stores it in started; a second
        // call would return null.
        assertTrue(waitFor { Journeys.nextStarted()?.also { started = it } != null })
        assertEquals(JourneyResultActivity::class.java.name, started.component!!.className)
        assertEquals("BRIEF_VIDEO", started.getStringExtra("currentType"))
        // nextType and nextParam describe the module after BRIEF_VIDEO, here reading with its web
        // page.
        assertEquals("READING", started.getStringExtra("nextType"))
        assertTrue(started.getStringExtra("currentParam")!!.endsWith("/files/video/c1.mp4"))
        assertTrue(started.getStringExtra("nextParam")!!.endsWith("/files/reading.html?id=101"))
        assertEquals("101", started.getStringExtra("bookId"))

        // The result page is built from the very intent the detail page started, so its texts
        // follow from these extras.
        val result = Robolectric.buildActivity(JourneyResultActivity::class.java, started).setup().get()
        assertEquals("恭喜你看完了简述视频", result.findViewById<TextView>(R.id.resultTitle).text.toString())
        assertEquals("看完啦", result.findViewById<TextView>(R.id.resultDesc).text.toString())
        // The bus payload's message becomes the description, and the next button takes the reading
        // module's button text.
        assertEquals("去跟读", result.findViewById<TextView>(R.id.nextBtn).text.toString())

        // Closing the detail page afterwards tells the shelf and the journey list to reload.
        val closed = mutableListOf<Int>()
        val observer = Observer<BusHelper.BusMsg> { closed.add(it.type) }
        BusHelper.observeForever("journeyDetailFinish", observer)
        activity.finish()
        // Exactly one message of type 10021 is sent on finish; the journey list test posts the
        // same message to trigger its reload.
        assertTrue(waitFor { closed == listOf(10021) })
        BusHelper.removeObserver("journeyDetailFinish", observer)
    }

    /**
     * Set inside the waitFor lambda of the result test and read after it.
     */
    private lateinit var started: Intent
}
