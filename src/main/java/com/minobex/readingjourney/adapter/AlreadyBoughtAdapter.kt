/*
 * Binds purchased-product rows. Each bind fills in the purchase and expiry dates and the reading
 * progress, switches the expired-state views and the time margin, and installs a click handler on
 * the study button. The handler refuses offline products with a toast. Otherwise it logs a
 * buy-again analytics event with the product id and opens the journey book screen tagged
 * fromShelf.
 */
package com.minobex.readingjourney.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.ProductBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.DateUtil
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.toast

class AlreadyBoughtAdapter :
        BaseBindAdapter<ProductBean> {
    constructor(layoutResId: Int, br: Int) : super(layoutResId, br)

    override fun convert(
            helper: BindViewHolder,
            item: ProductBean
    ) {
        super.convert(helper,item)
        val tvTime = helper.getView<TextView>(R.id.tvTime)
        val tvStudy = helper.getView<TextView>(R.id.tvGoStudy)

        // Both timestamps use the same yyyy.MM.dd pattern and go into already_bought_state in
        // buy-then-expire order.
        helper.setText(
            R.id.tvTime, mContext.getString(
                R.string.already_bought_state,
                DateUtil.formatTimestamp(item.buyTime,"yyyy.MM.dd"),
                DateUtil.formatTimestamp(item.expireTime,"yyyy.MM.dd")
            )
        )
        // Progress reads as readBookCount out of bookTotal; for example, 3 and 10 are passed in
        // that order to already_bought_has_study.
        helper.setText(
            R.id.tvAlreadyStudy,
            mContext.getString(
                R.string.already_bought_has_study,
                item.readBookCount,item.bookTotal)
        )
        //更新过期状态
        val paramsTv = tvTime.layoutParams as ConstraintLayout.LayoutParams
        // Both branches set every value because recycled holders keep the previous item's
        // visibility and margin. setGone(id, true) shows a view: expired items show the state and
        // buy-again views and use an 8dp start margin; active ones hide them and use 16dp.
        if (item.hasExpired) {
            helper.setGone(R.id.tvBoughState, true)
            helper.setGone(R.id.tvGoStudy, true)
            paramsTv.marginStart = DensityUtils.dp2px(mContext, 8)
        } else {
            helper.setGone(R.id.tvBoughState, false)
            helper.setGone(R.id.tvGoStudy, false)
            paramsTv.marginStart = DensityUtils.dp2px(mContext, 16)
        }
        // Assigning the params back is what applies the new margin; changing the margin on the
        // params object alone does not request a layout.
        tvTime.layoutParams = paramsTv

        // The listener is replaced on every bind, so the lambda captures this row's current item
        // rather than the item a recycled holder showed before.
        tvStudy.setOnClickListener {
            if (!item.online) {
                toast(mContext!!, "商品已下架")
                return@setOnClickListener
            }
            AnalyticsEvents.onEvent(
                mContext,
                AnalyticsEvents.onceMoreBuyButtonEvent,
                mapOf(AnalyticsEvents.goodIdParam to item.id)
            )
            ARouterManager.goJourneyBookShow(
                mContext,
                item.id,
                "fromShelf"
            )
        }
    }
}
