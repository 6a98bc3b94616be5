/*
 * Checks MainActivity's tabs, the profile sync, the launcher's hand-off and the rotation of the
 * popups. shownTab finds the tab fragment that is currently visible, and popupShown reads the
 * record of the last popup that the activity keeps in shared preferences. Each launchMain builds a
 * new MainActivity over the same preferences, so the popup tests depend on the order of launches
 * within one test. Dialogs are compared by identity to tell a new popup from one still left over
 * from an earlier launch.
 */
package com.minobex.readingjourney.ui.main

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.idleFor
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.settle
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.bean.PopupShowBean
import com.minobex.readingjourney.ui.Routes
import com.minobex.readingjourney.ui.TestUser
import com.minobex.readingjourney.ui.bookrack.BookRackFrag
import com.minobex.readingjourney.ui.home.HomeFrag
import com.minobex.readingjourney.ui.launchMain
import com.minobex.readingjourney.ui.mine.MineFragment
import com.minobex.readingjourney.ui.welcome.WelComeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Tabs are hidden rather than removed, so several fragments sit in mainContainer and single
     * picks the one not hidden.
     */
    private fun shownTab(activity: MainActivity) =
        activity.supportFragmentManager.fragments.single { it.id == R.id.mainContainer && !it.isHidden }

    /**
     * The stored value is the JSON form of PopupShowBean: the id of the last popup shown and the
     * time it was shown.
     */
    private fun popupShown() =
        TestUser.prefs().getString("popup_show", "").let { Gson().fromJson(it, PopupShowBean::class.java) }

    @Test
    fun opensTheTabAskedForSwitchesTabsSyncsTheProfileAndShowsThePopup() {
        val user = TestUser.logIn()
        val activity = launchMain(tab = 3)
        assertTrue(shownTab(activity) is MineFragment)
        // The profile is fetched after launch, and user_info holds it once the user's mobile
        // number appears in it.
        assertTrue(waitFor { TestUser.prefs().getString("user_info", "")!!.contains(user.mobile) })
        assertTrue(TestUser.prefs().getString("user_id", "")!!.isNotEmpty())
        assertTrue(TestUser.prefs().getBoolean("had_in_main", false))

        assertTrue(waitFor { latestDialog()?.findViewById<View>(R.id.popupImage) != null })
        assertEquals(1, popupShown().id)
        // Closing the popup dismisses it and leaves no dialog showing.
        latestDialog()!!.findViewById<View>(R.id.popupClose).performClick()
        assertTrue(latestDialog() == null)

        activity.findViewById<View>(R.id.tabBookRack).performClick()
        assertTrue(shownTab(activity) is BookRackFrag)
        activity.findViewById<View>(R.id.tabHome).performClick()
        assertTrue(shownTab(activity) is HomeFrag)
        assertTrue(activity.findViewById<View>(R.id.tabHome).isSelected)
        assertTrue(visibleTexts(activity.window.decorView).containsAll(listOf("首页", "书架", "绘本馆", "我的")))
    }

    @Test
    fun theLauncherGoesOnToTheHomeTabOnceTheUserHasBeenInMain() {
        // commit writes the flags at once, so the splash screen reads them when it is set up.
        TestUser.prefs().edit().putBoolean("has_show_user_agreement", true).putBoolean("had_in_main", true).commit()
        Robolectric.buildActivity(WelComeActivity::class.java).setup()
        // The splash counts down 3 s, then waits 2 s.
        var intent: Intent? = null
        // Each poll moves the clock half a second, so waitFor carries the splash through its
        // countdown and wait until MainActivity is routed.
        assertTrue(waitFor { idleFor(500); intent = Routes.started(); intent != null })
        assertEquals(MainActivity::class.java.name, intent!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(shownTab(main) is HomeFrag)
    }

    @Test
    fun popupsComeInTurnOneAtEachOpeningAndStartOverADayAfterTheLast() {
        launchMain()
        assertTrue(waitFor { latestDialog() != null })
        assertEquals(1, popupShown().id)

        // A second opening on the same day moves on to popup 2.
        launchMain()
        assertTrue(waitFor { popupShown().id == 2 })
        val second = latestDialog()

        // Both shown today: nothing more today.
        launchMain()
        settle()
        // No new dialog was created: the latest is still popup 2's.
        assertSame(second, latestDialog())
        assertEquals(2, popupShown().id)

        // 86,400,000 ms is 24 hours, so the last popup is recorded as shown a day ago.
        val yesterday = System.currentTimeMillis() - 86_400_000L
        TestUser.prefs().edit().putString("popup_show", Gson().toJson(PopupShowBean(2, yesterday))).commit()
        launchMain()
        assertTrue(waitFor { popupShown().id == 1 })
        assertNotSame(second, latestDialog())
        // The restarted turn records a new show time.
        assertFalse(popupShown().showTime == yesterday)
    }
}
