/*
 * Shows one image per ViewPager page in a row and marks the current page. setViewPager builds the
 * images from the adapter's page count, registers this view as the page-change listener and
 * highlights page 0. After that, each page selection swaps the drawables. Set the drawables before
 * setViewPager, because a new drawable reaches images that are already built only at the next
 * selection.
 */
package com.minobex.readingjourney.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.minobex.readingjourney.R

class ViewPagerIndicator : LinearLayout, ViewPager.OnPageChangeListener {
    private var viewPager: ViewPager? = null
    private var totalCount = 0
    //正常状态和焦点状态图片的资源
    private var normalImageRes = R.drawable.indicator_normal_img
    private var focusImageRes = R.drawable.indicator_focus_img
    private val indicatorViews = ArrayList<ImageView>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    )

    fun setPageIndicatorNormal(drawableId: Int): ViewPagerIndicator {
        // -1 restores the default drawable, and any other value is used as a resource id. Returns
        // this so the calls can be chained.
        normalImageRes = if (drawableId == -1) R.drawable.indicator_normal_img else drawableId
        return this
    }

    fun setPageIndicatorFocus(drawableId: Int): ViewPagerIndicator {
        focusImageRes = if (drawableId == -1) R.drawable.indicator_focus_img else drawableId
        return this
    }

    fun setViewPager(viewPager: ViewPager?): ViewPagerIndicator {
        // The pager must be non-null, and createIndicator also requires its adapter to be set.
        if (viewPager == null) throw Exception("请先初始化ViewPager")
        this.viewPager = viewPager
        createIndicator()
        this.viewPager!!.addOnPageChangeListener(this)
        // Marks the first page at once, because no selection event arrives until the page changes.
        // With zero pages, onPageSelected does nothing.
        onPageSelected(0)
        return this
    }

    private fun createIndicator() {
        if (viewPager!!.adapter == null) {
            throw Exception("请先初始化PagerAdapter")
        }
        // Cleared so that a repeated call rebuilds the images instead of adding to them.
        removeAllViews()
        indicatorViews.clear()
        // The count is read once here, and onPageSelected only loops over this many images.
        totalCount = viewPager!!.adapter!!.count
        for (i in 0 until totalCount) {
            val imageView = ImageView(context)
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.layoutParams = layoutParams
            // 5 px of padding on each side gives a 10 px gap between neighbouring images.
            imageView.setPadding(5, 0, 5, 0)
            imageView.setImageResource(normalImageRes)
            indicatorViews.add(imageView)
            addView(imageView)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Example: with 3 pages and position 1, image 1 gets focusImageRes and images 0 and 2 get
        // normalImageRes. A position outside 0..totalCount-1 leaves every image normal.
        for (j in 0 until totalCount) {
            if (j == position) {
                indicatorViews[j].setImageResource(focusImageRes)
            } else {
                indicatorViews[j].setImageResource(normalImageRes)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
