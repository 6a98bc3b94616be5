/*
 * Supplies the pages of a home-screen book banner to a ViewPager: each HomeBooks entry becomes one
 * card showing covers, name, tags and either reading progress or activation and buy buttons.
 * instantiateItem fills a ViewHolder stored in the view's tag and wires clicks to routing,
 * analytics and the event bus. For page 0 it also hooks a layout listener that may open a guide
 * overlay through showGuideView. Two flags control that guide: showGuide for this adapter
 * instance, and isShowGuide, read and written through SPDelegate.
 */
package com.minobex.readingjourney.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.binioter.guideview.GuideBuilder
import com.example.library.AutoFlowLayout
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.model.bean.HomeBooks
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.SimpleComponent
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.ImageLoader
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DoubleDialogUtil
import java.util.LinkedList

class HomeBannerViewPageAdapter(private var viewPagerList: List<HomeBooks>) : PagerAdapter() {

    /**
     * Views ready for reuse; instantiateItem takes from the front and inflates a new card only
     * when this list is empty.
     */
    private val viewCache = LinkedList<View>()
    /**
     * Set once this adapter has triggered the guide, so repeated layout passes do not open it
     * again.
     */
    private var showGuide = false
    /**
     * Guide switch backed by SPDelegate under "home_book" with true as the default; the guide's
     * onShown sets it to false.
     */
    var isShowGuide: Boolean by SPDelegate("home_book", true)

    /**
     * instantiateItem returns the page view itself as the key, so matching is plain equality.
     */
    override fun isViewFromObject(view: View, ob: Any): Boolean = view == ob

    /**
     * Replaces the list that getCount and instantiateItem read; no notify call is made here.
     */
    fun refreshList(list: List<HomeBooks>) {
        viewPagerList = list
    }

    override fun getCount(): Int = viewPagerList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val book = viewPagerList[position]
        var viewHolder: ViewHolder?
        var view: View? = null
        // A fresh view has its children looked up once and kept in a ViewHolder set as its tag; a
        // reused view gets that holder back from the tag.
        if (viewCache.size == 0) {
            viewHolder = ViewHolder()
            view = View.inflate(container.context, R.layout.home_banner_textbook_item, null)
            viewHolder.view = view.findViewById(R.id.view)
            viewHolder.ivPicture = view.findViewById(R.id.iv_picture)
            viewHolder.ivPictureBg = view.findViewById(R.id.iv_book_bg_url)
            viewHolder.tvDes = view.findViewById(R.id.tv_des)
            viewHolder.tvReadNumber = view.findViewById(R.id.tv_read_number)
            viewHolder.tvCode = view.findViewById(R.id.tvCode)
            viewHolder.tvBuy = view.findViewById(R.id.tvBuy)
            viewHolder.fleLayout = view.findViewById(R.id.fle_layout)
            viewHolder.constView = view.findViewById(R.id.constraintLayout)
            viewHolder.ivBg = view.findViewById(R.id.ivBg)
            view.tag = viewHolder
        } else {
            view = viewCache.removeFirst()
            viewHolder = view.tag as ViewHolder
        }
        if (viewHolder != null) {
            // Bought books show reading progress and hide the activation and buy buttons; all
            // other books show the opposite.
            if (book.hasBought) {
                viewHolder.tvReadNumber?.visibility = View.VISIBLE
                viewHolder.tvCode?.visibility = View.GONE
                viewHolder.tvBuy?.visibility = View.GONE
                // For example, 3 read out of 10 gives the home_banner_text string followed by
                // 3/10.
                viewHolder.tvReadNumber?.text = container.context.getString(R.string.home_banner_text) + book.countReadJourneyBook + "/" + book.totalJourneyBook
            } else {
                viewHolder.tvReadNumber?.visibility = View.GONE
                viewHolder.tvCode?.visibility = View.VISIBLE
                viewHolder.tvBuy?.visibility = View.VISIBLE
            }

            viewHolder.ivPictureBg?.let {
                ImageLoader.loadImage(container.context, book.coverUrl1, it)
            }
            viewHolder.ivPicture?.let {
                ImageLoader.loadImage(container.context, book.coverUrl, it)
            }

            viewHolder.tvDes?.text = book.name

            val autoFlowLayout = viewHolder.fleLayout
            // Clearing first matters because a reused view still holds the previous book's tag
            // views.
            autoFlowLayout?.removeAllViews()
            val tagsList = mutableListOf<String>()
            if (tagsList.size > 0) tagsList.clear()
            tagsList.addAll(book.tags)
            // The level, when present, is shown as the first tag
            book.level.let {
                // With tags [A, B] and level L2 the list becomes [L2, A, B]; a null or blank level
                // is skipped.
                if (it.isNullOrBlank().not()) {
                    tagsList.add(0, it)
                }
            }
            for (text in tagsList) {
                // Each tag inflates its own tag_item view, and the flow layout is set to one line
                // with vertical spacing 1 and horizontal spacing 8 before the view is added.
                val inflate = LayoutInflater.from(container.context).inflate(R.layout.tag_item, null)
                inflate.findViewById<TextView>(R.id.tv_attr_tag).text = text
                autoFlowLayout?.setSingleLine(true)
                autoFlowLayout?.setVerticalSpace(1)
                autoFlowLayout?.setHorizontalSpace(8)
                autoFlowLayout?.addView(inflate)
            }
            // This cast, and the one in the card click, require the pager's context to be an
            // Activity; otherwise the click throws ClassCastException.
            viewHolder.tvCode?.setOnClickListener {
                BusHelper.post("activationCodeClick", BusHelper.BusMsg(10020, book.id))
                AnalyticsEvents.onEvent(container.context, AnalyticsEvents.yzActivationButtonEvent, null)
                ARouterManager.goActivationCodeActivity(container.context as Activity, true, AnalyticsEvents.homePageLabel)
            }
            viewHolder.tvBuy?.setOnClickListener {
                // The first button only closes the dialog by returning true; the second opens
                // order confirmation for the book's productId.
                DoubleDialogUtil.showDoubleDialog(container.context, "",
                        "如您已购买本级别《${book.name}》教材，可以免费激活教材学习资源，详细使用方法请查看书籍封底。",
                        "我知道了",
                        "继续购买",
                        object : DialogClickListener {
                            override fun onDialogClick(view: View): Boolean = true
                        },
                        object : DialogClickListener {
                            override fun onDialogClick(view: View): Boolean {
                                ARouterManager.goOrderConfirm(container.context, book.productId, 0L, AnalyticsEvents.homePageLabel)
                                return true
                            }
                        })
            }
            viewHolder.constView?.setOnClickListener {
                AnalyticsEvents.onEvent(container.context, AnalyticsEvents.jiaocaiCardButtonEvent, map = mapOf(AnalyticsEvents.materialIdParam to book.id, AnalyticsEvents.materialStatusParam to book.id))
                ARouterManager.goBookDetails(container.context as Activity, book.id)
            }
            viewHolder.view?.let { targetView ->
                targetView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The guide is shown once, on the first page only
                        if (position == 0 && showGuide.not() && isShowGuide) {
                            showGuide = true
                            showGuideView(targetView)
                        }
                    }

                })
            }

        }
        container.addView(view)
        return view
    }

    /**
     * Highlights targetView with a rounded, padded cutout over a dimmed overlay, and attaches the
     * guide_home_book_layout component.
     */
    fun showGuideView(targetView: View) {
        val builder = GuideBuilder()
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(50)
                .setOverlayTarget(false)
                .setOutsideTouchable(false)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Clearing isShowGuide when the guide appears stops later adapters from showing it.
            // showGuide is also set here, for calls that reach showGuideView without going through
            // the layout listener.
            override fun onShown() {
                isShowGuide = false
                showGuide = true
            }

            override fun onDismiss() {
                // Dismissal is announced on the bus with message code 10024.
                BusHelper.post("guideHomeRecommend", BusHelper.BusMsg(10024, ""))
            }
        })
        builder.addComponent(SimpleComponent(R.layout.guide_home_book_layout, 4, 16))
        val guide = builder.createGuide()
        guide.setShouldCheckLocInWindow(true)
        // targetView's context must be an Activity for the guide to be shown.
        guide.show((targetView.context as Activity))
    }

    /**
     * Holds the looked-up child views of one card so that reused views skip findViewById; every
     * field is nullable and is used through safe calls.
     */
    class ViewHolder {
        var view: View? = null
        var ivPicture: ImageView? = null
        var ivPictureBg: ImageView? = null
        var tvReadNumber: TextView? = null
        var tvDes: TextView? = null
        var tvCode: TextView? = null
        var tvBuy: TextView? = null
        var fleLayout: AutoFlowLayout? = null
        var constView: ConstraintLayout? = null
        var ivBg: ImageView? = null
    }

    override fun destroyItem(container: ViewGroup, position: Int, ob: Any) {
        // Only detaches the page from the pager.
        container.removeView(ob as View)
    }

}
