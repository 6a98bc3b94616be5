/*
 * Checks the library tab on a phone-height screen, from the full book count to a single level and
 * then out to a book and to search. The test waits for all 12 books, opens the level popup from
 * the sort label and picks the second level. It then checks the filtered count, the grouped rows,
 * the saved level and the label. Rows are found by their visible text through rowWith, so each tap
 * follows what the user sees rather than adapter positions. Book taps go through Routes, which
 * must allow the detail path before launch.
 */
package com.minobex.readingjourney.ui.library

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.tap
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.Routes
import com.minobex.readingjourney.ui.TestUser
import com.minobex.readingjourney.ui.launchMain
import com.minobex.readingjourney.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h640dp")
class LibraryFragmentTest : AppTest() {

    /**
     * Only rows attached as children are searched, so the text must be on screen; single throws
     * when no row or more than one row shows it, so a tap cannot land on the wrong book.
     */
    private fun rowWith(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .single { row -> visibleTexts(row).contains(text) }

    @Test
    fun picksALevelInThePopupSeesItsBooksGroupedOpensOneAndOpensSearch() {
        // Allowed before launch so a tap on a book has a screen to route to, and Routes.started
        // can report that intent afterwards.
        Routes.allow("/minobex/journeydetail")
        val activity = launchMain(tab = 2)
        val count = activity.findViewById<TextView>(R.id.countText)
        assertTrue(waitFor { count.text == "共12本" })
        val list = activity.findViewById<RecyclerView>(R.id.libraryRecycler)
        assertTrue(waitFor { visibleTexts(list).containsAll(listOf("Level 1", "The Little Red Hen")) })

        // The level filter opens from its label.
        tap(activity.findViewById<TextView>(R.id.sortText))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val levels = popup.contentView.findViewById<RecyclerView>(R.id.levelRecycler)
        // All three level rows must be laid out before one can be picked by its text.
        assertTrue(waitFor { levels.childCount == 3 })
        tap(rowWith(levels, "Level 2").findViewById<View>(R.id.level_name))
        assertFalse(popup.isShowing)

        assertTrue(waitFor { count.text == "共4本" })
        // The list fills the screen below the filters and scrolls: its first rows are laid out.
        assertTrue(waitFor { visibleTexts(list).filter { it != "试读" }.take(4) == listOf("Level 2", "Rain", "Three Little Pigs", "Grandma's House") })
        // The level is saved by number; the -1 default would show that nothing was written.
        assertEquals(2, TestUser.prefs().getInt("current_select_level", -1))
        assertEquals("Level 2", activity.findViewById<TextView>(R.id.sortText).text)

        tap(rowWith(list, "Rain"))
        val started = Routes.started()!!
        assertEquals(Routes.screen("/minobex/journeydetail"), started.component!!.className)
        // The book's id arrives as a string extra, along with the screen it was opened from.
        assertEquals("105", started.getStringExtra(ARouterManager.EXTRA_ID))
        assertEquals("绘本馆", started.getStringExtra(ARouterManager.EXTRA_SOURCE))

        val search = activity.findViewById<TextView>(R.id.searchText)
        assertEquals("搜索绘本", search.hint.toString())
        tap(search)
        assertEquals(SearchActivity::class.java.name, Routes.started()!!.component!!.className)
    }
}
