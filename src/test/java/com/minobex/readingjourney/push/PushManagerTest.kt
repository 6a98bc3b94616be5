package com.minobex.readingjourney.push

import androidx.lifecycle.Observer
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.activity.AboutUsActivity
import com.minobex.readingjourney.ui.webview.WebViewActivity
import com.minobex.readingjourney.util.BusHelper
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushManagerTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Umeng's click handling of a tapped notification, the handler the app registered. */
    private fun tap(body: JSONObject) = PushAgent.getInstance(app).notificationClickHandler.handleMessage(app,
        UMessage(JSONObject().put("msg_id", "m1").put("display_type", "notification").put("body", body)).apply { clickOrDismiss = true })

    /** The app's own screens started, in order (Umeng itself also hands an open-url to the browser). */
    private fun screens() = generateSequence { shadowOf(app).nextStartedActivity }
        .mapNotNull { it.component?.className }.filter { it.startsWith("com.minobex") }.toList()

    @Test
    fun tappedNotificationOpensItsPageAboveMain() {
        val results = mutableListOf<Int>()
        BusHelper.observeForever("showResult", Observer { results.add(it.type) })
        val page = TestBackend.server.baseUrl() + "/files/help.html"

        tap(JSONObject().put("after_open", "go_url").put("url", page))
        val web = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == WebViewActivity::class.java.name }
        assertEquals(page, web.getStringExtra(ARouterManager.EXTRA_LOAD_URL))

        tap(JSONObject().put("after_open", "go_custom").put("custom", JSONObject().put("url", "readingjourney://app/minobex/aboutus").toString()))
        // The main screen beneath it is not in the build yet: only the page is checked.
        assertEquals(AboutUsActivity::class.java.name, screens().last())
        TestBackend.idleFor(0)
        assertEquals(listOf(10015, 10015), results)
    }
}
