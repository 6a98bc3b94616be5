/*
 * Handles a tap on a share panel item. It looks up the tapped bean, shares the activity's title,
 * description and URL through that bean's share type, and logs an analytics event. It then closes
 * the panel unless the keep-open flag is set.
 */
package com.minobex.readingjourney.share

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.ShareItemBean

class ShareItemClickListener(
    private val bindAdapter: BaseBindAdapter<*>,
    private val activity: SharePanelActivity
) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // Reads from the bound adapter's data, not the callback's adapter argument. An entry that
        // isn't a ShareItemBean makes this cast throw.
        val itemBean: ShareItemBean = bindAdapter.getData().get(position) as ShareItemBean
        ShareManager.instance.shareByUrl(
            itemBean.shareType, SharePanelActivity.getShareTitle(
                activity
            ), SharePanelActivity.getShareDescription(activity),
            SharePanelActivity.getShareUrl(activity)
        )
        // The source value depends on the activity's from-my-dubbing flag.
        AnalyticsEvents.onEvent(
            activity,
            AnalyticsEvents.dubbingShareButtonEvent,
            mapOf(
                AnalyticsEvents.bookIdParam to SharePanelActivity.getBookId(activity),
                AnalyticsEvents.sharingChannelParam to itemBean.itemTitle,
                AnalyticsEvents.sourceParam to
                    if (SharePanelActivity.isFromMyDubbing(activity)) AnalyticsEvents.myDubbingLabel else AnalyticsEvents.dubbingFlowLabel
            )
        )

        // With keep-open set, the panel stays visible after sharing.
        if (!SharePanelActivity.isKeepOpen(activity)) {
            activity.finish()
        }
    }
}
