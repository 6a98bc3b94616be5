/*
 * Fills the banner header row of a multi-type list. convert finds the Banner view, keeps it in
 * mBanner and passes the row's bannerBeanContent to initBanner. initBanner sets the image adapter,
 * a circle indicator and a click listener. A click on an item with a non-blank jumpUrl logs an
 * analytics event and opens that URL in a web view activity. onStart and onStop start or stop auto
 * play on the banner that was bound last, and do nothing before the first convert.
 */
package com.minobex.readingjourney.ui.home.provider

import android.app.Activity
import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.model.bean.BannerBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.home.ImageNetAdapter
import com.minobex.readingjourney.ui.home.NormalMultipleEntity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import java.util.ArrayList

class HomeBannerHeaderProvider : BaseItemProvider<NormalMultipleEntity, BaseViewHolder>() {
    /**
     * Overwritten on every convert, so it always points at the view bound most recently.
     */
    private var mBanner: Banner<BannerBean, ImageNetAdapter>? = null

    override fun convert(holder: BaseViewHolder, data: NormalMultipleEntity?, position: Int) {
        mBanner = holder.getView<Banner<BannerBean, ImageNetAdapter>>(R.id.banner_view)
        // When the row's banner list is null, initBanner is skipped and the view gets no new
        // adapter, indicator or listener.
        data?.bannerBeanContent?.let { initBanner(mContext, mBanner, it) }
    }

    override fun layout(): Int {
        return R.layout.home_banner_header_layout
    }

    override fun viewType(): Int {
        // A fixed id, separate from the row's type field.
        return 100
    }

    private fun initBanner(
        context: Context,
        banner: Banner<BannerBean, ImageNetAdapter>?,
        bannerBeanContent: List<BannerBean>,
    ) {
        val list: MutableList<BannerBean> = ArrayList()
        if (banner != null) {
            // An empty list is replaced by a single placeholder bean, so the banner still has one
            // page to show.
            if (bannerBeanContent.isEmpty()) {
                list.add(BannerBean("", "", ""))
                banner.setAdapter(ImageNetAdapter(list))
            } else {
                banner.setAdapter(ImageNetAdapter(bannerBeanContent))
            }
            banner.setIndicator(CircleIndicator(mContext))
            banner.setOnBannerListener(object : OnBannerListener<BannerBean> {
                override fun OnBannerClick(data: BannerBean?, position: Int) {
                    val jumpUrl = data?.jumpUrl
                    // Null, empty or whitespace-only URLs fall through, so no event is logged and
                    // nothing opens.
                    if (!jumpUrl.isNullOrBlank()){
                        AnalyticsEvents.onEvent(context, AnalyticsEvents.bannerButtonEvent, null)//行为统计
                        // The cast throws unless the context passed in from convert is an
                        // Activity.
                        ARouterManager.goWebViewActivity(context as Activity, jumpUrl)
                    }
                }
            })
        }
    }

    /**
     * Start auto play.
     */
    fun onStart() {
        mBanner?.start()
    }

    /**
     * Stop auto play.
     */
    fun onStop() {
        mBanner?.stop()
    }


}
