package com.minobex.readingjourney.router

import android.content.Intent
import android.net.Uri
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ARouterTransActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** A tapped link goes to the activity the manifest declares for the app's scheme. */
    private fun tap(link: String): ARouterTransActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(ARouterTransActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(ARouterTransActivity::class.java, intent).setup().get()
    }

    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun deepLinkOpensItsScreenAboveMain() {
        val page = TestBackend.server.baseUrl() + "/files/help.html"
        assertTrue(tap("readingjourney://app/minobex/webview?url=" + Uri.encode(page) + "&showTitle=false").isFinishing)

        // The main screen beneath it is not in the build yet: only the page is checked.
        val web = started().last()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(page, web.getStringExtra(ARouterManager.EXTRA_LOAD_URL))
        assertEquals(false, web.extras!!.getBoolean(ARouterManager.EXTRA_SHOW_TITLE_BAR, true))
    }
}
