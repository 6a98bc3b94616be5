/*
 * Checks the "mine" tab's header, rows and message bell, logged in and logged out, and the two
 * profile calls behind it. Routes allows only the paths the taps should reach and reports the last
 * screen started. The row helper matches a row only when its sole visible text equals the label,
 * which keeps the header apart from the rows.
 */
package com.minobex.readingjourney.ui.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.Routes
import com.minobex.readingjourney.ui.TestUser
import com.minobex.readingjourney.ui.launchMain
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : AppTest() {

    /**
     * The whole visible text must equal the label, so the header, with its several texts, never
     * matches.
     */
    private fun row(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .single { visibleTexts(it) == listOf(text) }

    @Test
    fun showsTheProfileAndItsRowsAndTheBellOpenTheirScreens() {
        Routes.allow("/minobex/myorder", "/minobex/messagelist")
        val user = TestUser.logIn()
        val activity = launchMain(tab = 3)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The default nickname is "读者" plus the last four digits of the 11-digit number, so
        // 13612345678 gives "读者5678".
        val nickname = "读者" + user.mobile.substring(7)
        assertTrue(waitFor { visibleTexts(list).contains(nickname) })
        assertFalse(visibleTexts(list).contains("登录"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.messageView).visibility)

        row(list, "我的订单").performClick()
        assertEquals(Routes.screen("/minobex/myorder"), Routes.started()!!.component!!.className)
        activity.findViewById<View>(R.id.ivMessage).performClick()
        assertEquals(Routes.screen("/minobex/messagelist"), Routes.started()!!.component!!.className)
    }

    @Test
    fun loggedOutTheHeaderOffersLoginAndRegisterBothOpeningLogin() {
        Routes.allow("/minobex/login")
        val activity = launchMain(tab = 3)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { visibleTexts(list).containsAll(listOf("登录", "注册", "我的配音", "我的订单")) })

        // Register and login both lead to the login path.
        activity.findViewById<View>(R.id.tvRegister).performClick()
        assertEquals(Routes.screen("/minobex/login"), Routes.started()!!.component!!.className)
        activity.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals(Routes.screen("/minobex/login"), Routes.started()!!.component!!.className)
    }

    @Test
    fun theUsersInfoAndDubbingCountAreFetched() = runBlocking {
        val user = TestUser.logIn()
        // The user info comes back as a JSON string, whose mobile must match the user who is
        // logged in.
        assertEquals(user.mobile, JSONObject(RetrofitClientImpl.service.userInfo().data).getString("mobile"))
        // A new user has no dubbing works, so the count is "0".
        assertEquals("0", RetrofitClientImpl.service.userDubbing().data)
    }
}
