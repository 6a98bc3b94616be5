/*
 * Shows a four-column grid of share channels built in onCreate, with ShareManager types 0 to 3,
 * and a cancel button that closes the panel. The item click listener is given both the adapter and
 * this activity. The companion readers take an activity and pull the route's extras from its
 * intent, so they hold only what the router put there.
 */
package com.minobex.readingjourney.share

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.ShareItemBean
import com.minobex.readingjourney.router.ARouterManager

/**
 * The share panel: the share targets, each handing the route's title, text and url to the share
 * service. After a dubbing is saved (the works flag) the panel stays open after a share.
 */
@Route(path = "/minobex/sharepanel")
class SharePanelActivity : AppCompatActivity() {

    /**
     * Each reader returns null, or false for the two flags, when the route did not set that extra.
     */
    companion object {
        fun getShareUrl(activity: SharePanelActivity): String? =
            activity.intent.getStringExtra(ARouterManager.EXTRA_SHARE_URL)

        fun getShareTitle(activity: SharePanelActivity): String? =
            activity.intent.getStringExtra(ARouterManager.EXTRA_SHARE_TITLE)

        fun getShareDescription(activity: SharePanelActivity): String? =
            activity.intent.getStringExtra(ARouterManager.EXTRA_SHARE_CONTENT)

        fun getBookId(activity: SharePanelActivity): String? =
            activity.intent.getStringExtra(ARouterManager.EXTRA_ID)

        fun isFromMyDubbing(activity: SharePanelActivity): Boolean =
            activity.intent.getBooleanExtra(ARouterManager.EXTRA_DUBING_TYPE_PARAMS, false)

        fun isKeepOpen(activity: SharePanelActivity): Boolean =
            activity.intent.getBooleanExtra(ARouterManager.EXTRA_SHARE_WORKS, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_panel_activity)
        val adapter = ShareAdapterFactory()
        // The first argument is the shareType; list order sets grid order, so WeChat comes first
        // and QQ comes last.
        adapter.setNewData(listOf(
            ShareItemBean(0, getString(R.string.share_weixin), R.drawable.share_weixin),
            ShareItemBean(1, getString(R.string.share_weixin_circle), R.drawable.share_weixin_circle),
            ShareItemBean(2, getString(R.string.share_qzone), R.drawable.share_qzone),
            ShareItemBean(3, getString(R.string.share_qq), R.drawable.share_qq)
        ))
        adapter.setOnItemClickListener(ShareItemClickListener(adapter, this))
        val shareList = findViewById<RecyclerView>(R.id.shareList)
        // Four columns match the four channels, so they fill a single row.
        shareList.layoutManager = GridLayoutManager(this, 4)
        shareList.adapter = adapter
        // Cancel only finishes the panel; nothing is shared.
        findViewById<View>(R.id.shareCancel).setOnClickListener { finish() }
    }
}
