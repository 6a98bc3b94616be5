/*
 * Checks the avatar round trip from the mine tab. MainActivity is launched for a logged-in reader
 * with select number 3. Tapping the avatar gives the intent that would start the picker, and
 * MyHeadPortraitActivity is built from that intent, because Robolectric records started activities
 * rather than launching them. After the third avatar is chosen and saved, the main screen is
 * paused and resumed, and a second tap must carry head3 as the current avatar name.
 */
package com.minobex.readingjourney.ui.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.main.MainActivity
import com.minobex.readingjourney.ui.mine.MinePages.row
import com.minobex.readingjourney.ui.mine.activity.MyHeadPortraitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyHeadPortraitActivityTest : AppTest() {

    @Test
    fun avatarPickedFromTheMineTabIsSavedAndTheMineTabHasItOnReturn() {
        MinePages.logIn()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra(ARouterManager.EXTRA_SELECT_NUM, 3)).setup()
        // Local helper used before and after the save. Clearing the queue of started activities
        // first makes nextStartedActivity return the intent from this tap, not one left from an
        // earlier start.
        fun tapAvatar(): Intent {
            assertTrue(waitFor { main.get().findViewById<View>(R.id.ivUserIcon) != null })
            shadowOf(app).clearNextStartedActivities()
            main.get().findViewById<View>(R.id.ivUserIcon).performClick()
            return shadowOf(app).nextStartedActivity
        }
        val opened = tapAvatar()
        // The first launch carries no head name extra, so the picker opens with nothing passed in
        // as current.
        assertNull(opened.getStringExtra(ARouterManager.EXTRA_HEAD_NAME))

        val activity = Robolectric.buildActivity(MyHeadPortraitActivity::class.java, opened).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 2 is the third cell, and it matches the head3 expected on return; only the tapped
        // row may show its check mark.
        grid.row(2).performClick()
        assertEquals(View.VISIBLE, grid.row(2).findViewById<View>(R.id.headChecked).visibility)
        assertEquals(View.GONE, grid.row(0).findViewById<View>(R.id.headChecked).visibility)
        activity.findViewById<View>(R.id.save).performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("头像修改成功", MinePages.lastToast())

        // Pausing and resuming gives the main screen a resume to refresh on, and settle(1_000)
        // lets that work run before the second tap reads the saved name.
        main.pause().resume()
        TestBackend.settle(1_000)
        assertEquals("head3", tapAvatar().getStringExtra(ARouterManager.EXTRA_HEAD_NAME))
    }
}
