/*
 * Covers the about page and the privacy permissions page, both opened by router path through
 * MinePages.open. Camera permission is granted before the privacy page opens, so the first state
 * label still offers 去设置 while the second reads 已开启. The microphone row must open the system
 * app-details settings for this package. Tapping the one link in rule2 yields an intent, and the
 * page built from it must show the camera rule title and text.
 */
package com.minobex.readingjourney.ui.mine

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.ui.mine.activity.AboutUsActivity
import com.minobex.readingjourney.ui.mine.activity.PrivacyPermissionsActivity
import com.minobex.readingjourney.ui.mine.activity.UseRuleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyPermissionsActivityTest : AppTest() {

    /**
     * Finds the ClickableSpan in the text and calls its onClick directly, skipping touch handling.
     * The cast fails if the text is not Spanned, and single() fails the test if there is no link
     * or more than one.
     */
    private fun TextView.tapLink() =
        (text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(this) }

    @Test
    fun aboutShowsTheVersionAndPermissionsShowTheirStateTheirSettingsAndTheirRules() {
        val about = MinePages.open<AboutUsActivity>("/minobex/aboutus")
        assertEquals("V1.3.01", about.findViewById<TextView>(R.id.version_code).text.toString())

        // Granted before the page is built, so its state labels are computed with camera already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val privacy = MinePages.open<PrivacyPermissionsActivity>("/minobex/privacypermissions")
        assertEquals("去设置", privacy.findViewById<TextView>(R.id.setText1).text.toString())
        assertEquals("已开启", privacy.findViewById<TextView>(R.id.setText2).text.toString())

        privacy.findViewById<View>(R.id.privacy_microphone).performClick()
        val settings = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:com.minobex.readingjourney", settings.dataString)

        privacy.findViewById<TextView>(R.id.rule2).tapLink()
        // The link starts the rule page from the privacy activity itself, so the intent is taken
        // from that activity's shadow.
        val rule = shadowOf(privacy).nextStartedActivity
        val page = Robolectric.buildActivity(UseRuleActivity::class.java, rule).setup().get()
        val texts = TestBackend.visibleTexts(page.window.decorView)
        assertTrue(texts.contains("相机使用规则"))
        assertTrue(texts.contains("相机权限"))
        assertTrue(texts.contains("我们访问您的相机，以便在意见反馈等功能中采集所需图像。"))
    }
}
