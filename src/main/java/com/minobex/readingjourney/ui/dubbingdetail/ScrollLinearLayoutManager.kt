/*
 * Gates vertical scrolling behind a flag that starts enabled.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list whose scrolling can be switched off, as while a sentence is recorded.
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var isScrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        isScrollEnabled = enabled
    }

    /**
     * Both checks must pass: a disabled flag blocks scrolling, and an enabled one still defers to
     * the base check.
     */
    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()
}
