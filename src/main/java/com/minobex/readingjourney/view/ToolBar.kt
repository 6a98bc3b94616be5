/*
 * Wraps the title bar and looks up its child views lazily on first use, so the layout must be
 * inflated into it before any setter runs. The back setters are aliases of the left-button
 * setters, and passing 0 hides the right button.
 */
package com.minobex.readingjourney.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.minobex.readingjourney.R

/**
 * The page title bar (root of tool_bar_layout): a back button, the title and an optional right
 * icon.
 */
class ToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val leftBtn: ImageView by lazy { findViewById(R.id.titleBar_leftBtn) }
    private val rightBtn: ImageView by lazy { findViewById(R.id.titleBar_rightBtn) }
    private val titleView: TextView by lazy { findViewById(R.id.titleBar_title) }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setLeftIcon(resId: Int) = leftBtn.setImageResource(resId)

    fun setLeftClickListener(listener: OnClickListener) = leftBtn.setOnClickListener(listener)

    fun setBackIcon(resId: Int) = setLeftIcon(resId)

    fun setBackClickListener(listener: OnClickListener) = setLeftClickListener(listener)

    /**
     * 0 hides the right button.
     */
    fun setRightIcon(resId: Int) {
        // A resource id is never 0, so 0 can serve as the hide value.
        rightBtn.visibility = if (resId == 0) View.GONE else View.VISIBLE
        if (resId != 0) rightBtn.setImageResource(resId)
    }

    fun setRightClickListener(listener: OnClickListener) {
        rightBtn.setOnClickListener(listener)
        // The same listener also goes on mRightBtn, so a tap on either view triggers it.
        findViewById<View>(R.id.mRightBtn).setOnClickListener(listener)
    }
}
