package com.minobex.readingjourney.ui.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.MineRepository
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.MinePages.row
import com.minobex.readingjourney.ui.mine.activity.MyHeadPortraitActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyHeadPortraitActivityTest : AppTest() {

    @Test
    fun pickedAvatarIsSavedToTheProfileTheMineTabShows() {
        MinePages.logIn()
        val activity = MinePages.open<MyHeadPortraitActivity>("/minobex/myheadportrait") {
            withString(ARouterManager.EXTRA_HEAD_NAME, "head1")
        }
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, grid.row(0).findViewById<View>(R.id.headChecked).visibility)

        grid.row(2).performClick()
        assertEquals(View.VISIBLE, grid.row(2).findViewById<View>(R.id.headChecked).visibility)
        assertEquals(View.GONE, grid.row(0).findViewById<View>(R.id.headChecked).visibility)
        activity.findViewById<View>(R.id.save).performClick()

        assertTrue(waitFor { activity.isFinishing })
        assertEquals("头像修改成功", MinePages.lastToast())
        val profile = runBlocking { MineRepository().loadData() } as Result.Success
        assertTrue(profile.data!!.userProfile.avatarUrl!!.endsWith("/files/avatar/head3.png"))
    }
}
