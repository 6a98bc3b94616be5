/*
 * Binds one recommended-book row in a multi-type home list: it fills the cover, English name,
 * level description and a trial tag, and on tap logs an analytics event and routes to either the
 * detail or the purchase screen. While binding, it keeps the view of the row at position 3 so that
 * showGuideView can later draw a highlight overlay around it. showGuideView does nothing until
 * that row has been bound, because guideTarget is still null. The guide's shown flag is persisted
 * through SPDelegate, so callers can read isShowGuide to skip the guide after it has appeared
 * once.
 */
package com.minobex.readingjourney.ui.home.provider

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.SimpleComponent
import com.minobex.readingjourney.ui.home.NormalMultipleEntity
import com.minobex.readingjourney.util.ImageLoader
import com.minobex.readingjourney.util.SPDelegate

class RecommendBookProvider : BaseItemProvider<NormalMultipleEntity, BaseViewHolder>() {

    /**
     * The multi-type adapter sends items whose type is 400 to this provider.
     */
    override fun viewType(): Int = 400

    override fun layout() = R.layout.home_recommend_textbook_layout

    private var guideTarget: View? = null

    /**
     * Stored under the key "home_recommend_book", with true returned until something is written.
     */
    private val showGuidePref = SPDelegate("home_recommend_book", true)
    /**
     * Reads and writes go straight through showGuidePref, so a value written here persists across
     * provider instances.
     */
    var isShowGuide by showGuidePref

    override fun convert(helper: BaseViewHolder, item: NormalMultipleEntity?, position: Int) {
        bindBook(helper, item, position)
    }

    /**
     * Once set, later binds at position 3 (for example after scrolling back) no longer replace
     * guideTarget.
     */
    private var guideShown = false
    private fun bindBook(helper: BaseViewHolder, entity: NormalMultipleEntity?, position: Int) {
        val book = entity?.bookContentBean

        if (book != null) {
            val ivPictureBook = helper.getView<ImageView>(R.id.ivPictureBook)
            val tvEnglishName = helper.getView<TextView>(R.id.tvEnglishName)
            val tvChineseName = helper.getView<TextView>(R.id.tvChineseName)
            helper.setGone(R.id.tvTag, true)
            ImageLoader.loadImage(mContext, book.coverThumbnailUrl, ivPictureBook)
            tvEnglishName.text = book.ename
            tvChineseName.text = book.levelDesc
            // The tag is visible only when isFree is true and gone otherwise, so only free books
            // show the trial-reading label.
            helper.setGone(R.id.tvTag, book.isFree)
            helper.setText(R.id.tvTag, mContext.getString(R.string.tag_try_read))
        }

        // The listener is attached even when book is null; a tap then does nothing because of
        // book?.let.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                book?.let {
                    AnalyticsEvents.run {
                        onEvent(
                            mContext,
                            bookRecommendButtonEvent,
                            mapOf(
                                bookIdParam to (it?.id),
                                bookAttributeParam to if (it?.isFree == true) trialLabel else paidLabel,
                                bookStatusParam to if (it.hasBought) lockedLabel else unlockedLabel,
                            )
                        )
                        // Bought or free books open the detail screen; all others open the
                        // purchase screen, both with the home-page source label.
                        if (it.hasBought || it.isFree) {
                            ARouterManager.goJourneyDetail(
                                mContext,
                                id = it.id,
                                source = homePageLabel
                            )
                        } else {
                            ARouterManager.goJourneyDetailBuy(
                                mContext,
                                id = it.id,
                                source = homePageLabel
                            )

                        }
                    }
                }
            }
        })
        // The first item bound at position 3 becomes the guide's target view
        if (!guideShown && position == 3) {
            guideShown = true
            guideTarget = helper.itemView
        }

    }

    fun showGuideView() {
        // Posting defers the work until the target view is attached and laid out, so the guide can
        // measure its position.
        guideTarget?.post(object : Runnable {
            override fun run() {
                val builder = GuideBuilder().apply {
                    setTargetView(guideTarget)
                    setAlpha(150)
                    setHighTargetCorner(20)
                    setHighTargetPadding(10)
                    setOverlayTarget(false)
                    setOutsideTouchable(false)
                    // onDismiss is empty, so only showing the guide changes state.
                    setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                        override fun onShown() {
                            // This persists false under "home_recommend_book". Until it runs,
                            // isShowGuide reads its default of true.
                            isShowGuide = false
                        }

                        override fun onDismiss() {
                        }

                    })
                    // The hint layout is anchored above the highlighted row and aligned to its
                    // start edge.
                    addComponent(
                        SimpleComponent(
                            R.layout.guide_home_recommend_layout,
                            Component.ANCHOR_TOP,
                            Component.FIT_START
                        )
                    )
                }

                // The target's context is cast to Activity, so the cast throws if the row was
                // inflated from a non-Activity context.
                builder.createGuide().apply {
                    setShouldCheckLocInWindow(true)
                }.show(guideTarget?.context as Activity)
            }
        })
    }

}
