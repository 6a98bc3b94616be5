/*
 * Runs the user's dubbing list screen against the test server, with dubbings made through the
 * app's own repositories before the activity is built. The first test leaves two dubbings whose
 * ids share a prefix. It checks the stars of the scored one, deletes the other in manage mode, and
 * confirms on the server that one is left and that it opens its preview. The second saves eleven
 * dubbings and checks that pulling up loads the one past the first page.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.idleFor
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.tap
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.DubPreRepository
import com.minobex.readingjourney.model.repository.DubbingListRepository
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.activity.MyDubbingActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyDubbingActivityTest : AppTest() {

    @Test
    fun oneOfTwoDubbingsIsDeleted() {
        Dubbing.logIn()
        // Sentences scored 95, 40 and 85: 4 stars.
        val answers = JSONObject().put("answers", JSONArray(listOf(95, 40, 85).map {
            // Every score field of a sentence gets the same value, so one number stands for the
            // whole sentence.
            JSONObject().put("oralScoreDetails", JSONObject().put("standardScore", it).put("fluency", it).put("integrity", it).put("pronunciation", it))
        })).toString()
        // Reads page 0 from the server on every call and returns the id of its first entry, which
        // the test takes as the dubbing just saved.
        val newest = { (runBlocking { DubbingListRepository().load(0) } as Result.Success).data!!.dubbingList.content.first().id }
        runBlocking { DubPreRepository().saveData("101", answers) }
        // Then one whose id begins with the first's ("d3" and "d30", say): those made between are deleted.
        val first = newest()
        // The sequence is lazy: each element saves an empty-answers dubbing and reads its id.
        // takeWhile stops at the first id prefixed by the scored one's, so that last dubbing is
        // left out of the list and stays in place.
        val between = generateSequence { runBlocking { DubPreRepository().saveData("101", "{}") }; newest() }.takeWhile { !it.startsWith(first) }
        // takeIf skips the delete when the very next id already shares the prefix, so no empty id
        // string is sent.
        between.toList().takeIf { it.isNotEmpty() }?.let { runBlocking { DubbingListRepository().deleteInfo(it.joinToString(",")) } }
        val activity = Robolectric.buildActivity(MyDubbingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { list.childCount == 2 })
        // The work's stars show filled.
        val stars = list.getChildAt(1).findViewById<RatingBar>(R.id.dubScore)
        assertEquals(4, stars.numStars)
        assertEquals(4f, stars.rating)

        // 管理 in the title bar shows each dubbing's selector and the delete bar.
        tap(activity.findViewById(R.id.mRightBtn))
        assertEquals("取消", activity.findViewById<TextView>(R.id.mRightBtn).text.toString())
        // Only row 0, whose id extends the other's, is selected; the dialog's right button
        // confirms the delete.
        tap(list.getChildAt(0).findViewById(R.id.dubSelector))
        tap(activity.findViewById(R.id.allDeleteBtn))
        tap(latestDialog()!!.findViewById(R.id.right))

        assertTrue(waitFor { list.childCount == 1 })
        // Asked of the server directly, so the check covers what was deleted and not only what the
        // list shows.
        val left = (runBlocking { DubbingListRepository().load(0) } as Result.Success).data!!.dubbingList.content
        assertEquals(1, left.size)
        // A tap opens the dubbing's preview in "my dubbing" mode.
        list.getChildAt(0).performClick()
        // nextStartedActivity removes the intent it returns, so it is read once and kept.
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(DubRecordDetailPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(left.single().id, preview.getStringExtra(ARouterManager.EXTRA_ID))
        assertTrue(preview.getBooleanExtra(ARouterManager.EXTRA_DUBING_TYPE_PARAMS, false))
    }

    @Test
    fun dubbingsPastTheFirstPageLoadWhenTheListIsPulledUp() {
        Dubbing.logIn()
        // Eleven is one more than the first page, which fills with ten.
        repeat(11) { runBlocking { DubPreRepository().saveData("101", "{}") } }
        val activity = Robolectric.buildActivity(MyDubbingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { list.adapter!!.itemCount == 10 })

        assertTrue(activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // The screen asks for the next page half a second after the footer has opened.
        idleFor(2_000)
        assertTrue(waitFor { list.adapter!!.itemCount == 11 })
    }
}
