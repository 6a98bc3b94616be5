/*
 * The fragment version of the title-bar base. onCreateView builds a vertical LinearLayout, adds
 * the title bar if initTitleBar returns one (none by default), then inflates getLayoutResId() into
 * mViewGroup beneath it. The loading holder wraps mViewGroup, so initLoadingStatusViewIfNeed works
 * only after onCreateView has run.
 */
package com.minobex.readingjourney.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.minobex.readingjourney.view.gloading.Gloading

abstract class BaseTitleBarFragment : BaseFragment() {

    protected var mHolder: Gloading.Holder? = null

    lateinit var mViewGroup: View

    open fun initTitleBarTitle(): String {
        return ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view the superclass returns is discarded; only containerLayout is used.
        super.onCreateView(inflater, container, savedInstanceState)
        val containerLayout = LinearLayout(activity, null)
        containerLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        containerLayout.orientation = LinearLayout.VERTICAL
        initTitleBar()?.run {
            containerLayout.addView(this)
        }
        // Inflated with containerLayout as parent for its layout params, then added by hand.
        mViewGroup = layoutInflater.inflate(getLayoutResId(), containerLayout, false)
        containerLayout.addView(mViewGroup)
        return containerLayout
    }

    open fun initTitleBar(): View? {
        return null
    }


    /**
     * 初始化LoadingHolder
     */
    protected open fun initLoadingStatusViewIfNeed() {
        // Creates the holder once; mViewGroup is replaced each time onCreateView runs, but the
        // holder keeps the view it first wrapped.
        if (mHolder == null)
        /**
         * 将contentView showLoading
         */
            mHolder =
                Gloading.getInstance().wrapView(mViewGroup).setRetryListener(Runnable {
                    onLoadRetry()
                })
    }

    protected open fun onLoadRetry() {}

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
