/*
 * Walks one WeChat share from ARouterManager.goShare to its result. The share panel lists its
 * targets, and a tap on the first starts ShareTransActivity, which launches WeChat for a result
 * with the text. A RESULT_OK back shows a toast, reports success to ShareManager's listener and
 * finishes. Each activity is built from the intent the one before it started, taken from
 * Robolectric's record, so the chain runs in the order the app starts it.
 */
package com.minobex.readingjourney.share

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.router.ARouterManager
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SharePanelActivityTest : AppTest() {

    @Test
    fun weChatGetsTheLinkAndTheResultComesBack() {
        val app = RuntimeEnvironment.getApplication()
        // A package of that name is added to the shadow package manager so the app finds WeChat
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val results = mutableListOf<Pair<Boolean, SHARE_MEDIA?>>()
        // The listener is set on the shared ShareManager before the share starts, so the result it
        // reports is collected.
        ShareManager.instance.onShareSuccessLinsenter = object : ShareManager.OnShareSuccessLinsenter {
            override fun shareResult(isOk: Boolean, mediaType: SHARE_MEDIA?) {
                results.add(isOk to mediaType)
            }
        }
        ARouterManager.goShare(app, "我的配音", "快来听听", "http://share.example/works/1", true)
        val panel = Robolectric.buildActivity(SharePanelActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val targets = panel.findViewById<RecyclerView>(R.id.shareList)
        assertEquals(listOf("微信", "朋友圈", "QQ空间", "QQ"), visibleTexts(targets))
        // Each target's name is under its icon, inside the grid's cell.
        for (cell in (0 until targets.childCount).map { targets.getChildAt(it) }) {
            val icon = cell.findViewById<View>(R.id.iconImage)
            assertTrue(icon.right <= cell.width && cell.findViewById<View>(R.id.titleText).top >= icon.bottom)
        }

        // Position 0 is the first target listed above; performClick calls the item's click
        // listener directly, with no touch dispatch.
        targets.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(panel.isFinishing)
        val share = Robolectric.buildActivity(ShareTransActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Holds what ShareTransActivity started with startActivityForResult, here the WeChat
        // intent.
        val weChat = shadowOf(share).nextStartedActivityForResult
        assertEquals("com.tencent.mm", weChat.intent.`package`)
        // Title, description and link are joined by newlines into one text extra.
        assertEquals("我的配音\n快来听听\nhttp://share.example/works/1", weChat.intent.getStringExtra(Intent.EXTRA_TEXT))

        // Sends RESULT_OK back as if WeChat returned, which must give the toast, the listener call
        // and the finish checked below.
        shadowOf(share).receiveResult(weChat.intent, Activity.RESULT_OK, null)
        assertTrue(visibleTexts(ShadowToast.getLatestToast().view!!).contains("分享成功"))
        assertEquals(listOf(true to SHARE_MEDIA.WEIXIN), results)
        assertTrue(share.isFinishing)
    }
}
