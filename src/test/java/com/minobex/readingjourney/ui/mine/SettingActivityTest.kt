/*
 * Exercises the settings page for logged-in and logged-out readers. Two SPDelegate properties read
 * the same preference keys the page writes, so each switch toggle can be checked both on screen
 * and in storage. open waits for the update label to fill before it returns. confirm checks that
 * the latest dialog shows the expected question, then taps its right button, which accepts in
 * every test here. The tests cover the mobile-data warning and push switches, clearing cache
 * files, and logging out with its bus message.
 */
package com.minobex.readingjourney.ui.mine

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.tap
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.mine.activity.AboutUsActivity
import com.minobex.readingjourney.ui.mine.activity.SettingActivity
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SPDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest : AppTest() {

    /**
     * Both defaults are true, so a key that was never written reads as on, which is the state the
     * first test starts from.
     */
    private var isOpenGSMAlert by SPDelegate("is_open_gsm_alert", true)
    private var hasOpenPush by SPDelegate("has_open_push", true)

    private fun open(): SettingActivity = MinePages.open<SettingActivity>("/minobex/setting").also {
        // The update label is filled after an asynchronous check, so returning earlier could read
        // it empty.
        assertTrue(waitFor { it.text(R.id.update_info_show).isNotEmpty() })
    }

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun confirm(question: String) {
        val dialog = latestDialog()!!
        assertTrue(TestBackend.visibleTexts(dialog.window!!.decorView).contains(question))
        dialog.findViewById<View>(R.id.right).performClick()
    }

    @Test
    fun loggedInUserSeesTheirSettingsAndTurnsTheMobileDataWarningAndPushOffAndOn() {
        MinePages.logIn()
        val activity = open()
        assertEquals("已是最新版本", activity.text(R.id.update_info_show))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.account_safe).visibility)
        assertEquals("退出登录", activity.text(R.id.tvLoginOut))
        val warning = activity.findViewById<CompoundButton>(R.id.gsm_notice_switch)
        assertTrue(warning.isChecked)

        // Turning the warning off asks first; turning it back on below happens with no dialog.
        activity.findViewById<View>(R.id.gsm_notice_switch_layout).performClick()
        confirm("关闭后，使用流量学习时会产生数据流量费用，建议您开启提醒")
        assertFalse(warning.isChecked)
        assertFalse(isOpenGSMAlert)
        activity.findViewById<View>(R.id.gsm_notice_switch_layout).performClick()
        assertTrue(warning.isChecked)
        assertTrue(isOpenGSMAlert)

        // Push goes off after the question and on at once, each once push registration answers.
        val push = activity.findViewById<CompoundButton>(R.id.switch_push)
        assertTrue(push.isChecked)
        tap(activity.findViewById(R.id.switch_push_layout))
        confirm("关闭后，您将无法收到消息通知，建议您开启通知提醒")
        assertTrue(waitFor { !push.isChecked })
        assertFalse(hasOpenPush)
        assertEquals("消息推送已关闭", MinePages.lastToast())
        tap(activity.findViewById(R.id.switch_push_layout))
        assertTrue(waitFor { push.isChecked })
        assertTrue(hasOpenPush)
        assertEquals("消息推送已开启", MinePages.lastToast())

        activity.findViewById<View>(R.id.about_us).performClick()
        // Only the started intent's class is checked; the about page itself is not built.
        assertEquals(AboutUsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun clearedCacheShowsZero() {
        val app = RuntimeEnvironment.getApplication()
        // One file goes in the internal cache (1 MB) and one in the external cache (0.5 MB), so
        // the size label cannot read 0M before clearing.
        File(app.cacheDir, "audio.mp3").writeBytes(ByteArray(1024 * 1024))
        File(app.externalCacheDir, "video.mp4").writeBytes(ByteArray(512 * 1024))
        val activity = open()
        assertNotEquals("0M", activity.text(R.id.cache_info))

        activity.findViewById<View>(R.id.clear_cache).performClick()
        confirm("确定清除缓存？")
        // Clearing runs asynchronously, so the label is polled until it reads 0M.
        assertTrue(waitFor { activity.text(R.id.cache_info) == "0M" })
        assertEquals("清除缓存成功", MinePages.lastToast())
    }

    @Test
    fun logOutClearsTheSavedLoginAndTellsTheOtherScreens() {
        MinePages.logIn()
        val posted = mutableListOf<BusHelper.BusMsg>()
        // Registered before the page opens, so it catches the one message posted on log out, whose
        // type must be 10018.
        BusHelper.observeForever("loginLogout") { posted.add(it) }
        val activity = open()

        activity.findViewById<View>(R.id.tvLoginOut).performClick()
        confirm("确定退出登录？")
        // Runs the work already queued by the dialog tap before the saved login and token are
        // read.
        TestBackend.idleFor(0)
        assertFalse(MinePages.isLogin)
        assertEquals("", MinePages.accessToken)
        assertEquals(10018, posted.single().type)
        assertTrue(activity.isFinishing)
        // A freshly opened settings page must now offer 登录 in place of 退出登录.
        assertEquals("登录", open().text(R.id.tvLoginOut))
    }
}
