/*
 * Wraps each subclass layout in a vertical LinearLayout with an optional toolbar on top.
 * setContentView(int) builds that container, inflates the given layout into mViewGroup and
 * installs the container as the screen. Both toolbar buttons share one listener that sends clicks
 * to overridable hooks, and the left hook goes back by default. initLoadingStatusViewIfNeed wraps
 * mViewGroup in a Gloading holder, so it needs setContentView to have run first.
 */
package com.minobex.readingjourney.base

import android.view.View
import android.widget.LinearLayout
import com.minobex.readingjourney.R
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.gloading.Gloading

abstract class BaseTitleBarActivity : BaseActivity() {
    lateinit var mViewGroup: View

    protected var mHolder: Gloading.Holder? = null

    override fun setContentView(layoutResID: Int) {
        val containerLayout = LinearLayout(this, null)
        containerLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        containerLayout.orientation = LinearLayout.VERTICAL
        initTitleBar()?.run {
            containerLayout.addView(this)
        }
        // Passing containerLayout as parent without attaching lets the layout's root params
        // resolve as LinearLayout params before the explicit addView.
        mViewGroup = layoutInflater.inflate(layoutResID, containerLayout, false)
        containerLayout.addView(mViewGroup)
        // Calls the View overload, not this Int override, so there is no recursion.
        setContentView(containerLayout)
    }

    open fun initTitleBarTitle(): String {
        return ""
    }

    open fun initTitleBar(): View? {
        return layoutInflater.inflate(R.layout.tool_bar_layout, null, false).run {
            // Throws ClassCastException if the tool bar layout's root is not a ToolBar.
            this as ToolBar
            this.setTitle(initTitleBarTitle())
            this.setLeftIcon(R.drawable.arrow_back)
            this.setLeftClickListener(listener)
            this.setRightIcon(initRightIcon())
            this.setRightClickListener(listener)
            this
        }
    }

    protected open fun initRightIcon(): Int = 0

    /**
     * Initialized at construction, so it is set before setContentView can call initTitleBar.
     */
    private val listener = View.OnClickListener {
        when (it.id) {
            R.id.titleBar_leftBtn -> onLeftBtnClick(it)
            // Either id counts as the right button.
            R.id.titleBar_rightBtn, R.id.mRightBtn -> onRightBtnClick(it)
        }
    }

    protected open fun onRightBtnClick(view: View) {

    }

    protected open fun onLeftBtnClick(view: View) {
        onBackPressed()
    }

    /**
     * 初始化LoadingHolder
     */
    protected open fun initLoadingStatusViewIfNeed() {
        // Only the first call creates the holder, and later calls keep it; reading the lateinit
        // mViewGroup throws if no layout was set yet.
        if (mHolder == null)
        /**
         * 将contentView showLoading
         */
            mHolder =
                Gloading.getInstance().wrapView(mViewGroup).setRetryListener(Runnable {
                    onLoadRetry()
                })
    }

    protected open fun initRightBtnTextColor() = resources.getColor(R.color.color007AFF)

    protected open fun onLoadRetry() {}


}
