/*
 * Opens the journey list for product 1 and checks which screen each book row starts: a free or
 * owned book opens its detail page and a locked one its buy page. After product 1 is bought and
 * the reload message is posted, the same locked row must open its detail page.
 */
package com.minobex.readingjourney.ui.journeylist

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailActivity
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailBuyActivity
import com.minobex.readingjourney.ui.journeydetails.Journeys
import com.minobex.readingjourney.util.BusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The tall screen keeps all four rows attached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class JourneyListActivityTest : AppTest() {

    /**
     * Taps a row and pops the intent it started; the null check fails when the tap starts nothing.
     */
    private fun tap(list: RecyclerView, position: Int): Intent {
        list.getChildAt(position).performClick()
        return Journeys.nextStarted()!!
    }

    @Test
    fun aFreeOrBoughtBookOpensItsDetailAndALockedOneItsBuyPage() {
        Journeys.loggedIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), JourneyListActivity::class.java).putExtra("bookId", 1)
        val activity = Robolectric.buildActivity(JourneyListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.journeyListRV)
        assertTrue(waitFor { list.childCount == 4 })
        assertEquals("Level 1 绘本包", activity.findViewById<TextView>(R.id.journeyTitleTV).text.toString())

        val free = tap(list, 0)
        assertEquals(JourneyDetailActivity::class.java.name, free.component!!.className)
        assertEquals("101", free.getStringExtra("bookId"))
        val locked = tap(list, 1)
        assertEquals(JourneyDetailBuyActivity::class.java.name, locked.component!!.className)
        assertEquals("102", locked.getStringExtra("bookId"))

        // Bought meanwhile: the list reloads when a detail page closes, and the book opens its detail.
        Journeys.buy(1)
        // Type 10021 on journeyDetailFinish is what the detail page posts when it closes.
        BusHelper.post("journeyDetailFinish", BusHelper.BusMsg(10021, ""))
        // Each poll taps again and pops one intent, so buy-page intents from taps made before the
        // reload lands are simply thrown away.
        assertTrue(waitFor { tap(list, 1).component!!.className == JourneyDetailActivity::class.java.name })
    }
}
