/*
 * Lets a grid size itself from its content. onMeasure calls measureScrapChild once per item, and
 * each call writes a width and height into the shared mMeasuredDimension array, which onMeasure
 * reads right after the call. It adds one item size per row (vertical) or per column (horizontal)
 * and takes the other axis from the first item. An EXACTLY spec from the parent overrides the
 * computed size on that axis.
 */
package com.minobex.readingjourney.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FullyGridLayoutManager : GridLayoutManager {
    private val mMeasuredDimension: IntArray = IntArray(2)
    val mState=RecyclerView.State();
    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout) {}
    constructor(context: Context?, spanCount: Int) : super(context, spanCount) {}
    override fun onMeasure(
        recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int,
        heightSpec: Int
    ) {
        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)
        var width = 0
        var height = 0
        // Example, vertical, 7 items and span 3: rows start at i = 0, 3 and 6, so height is three
        // measured item heights and width is the first item's width.
        val count = itemCount
        val span = spanCount
        for (i in 0 until count) {
            measureScrapChild(
                recycler,
                i,
                View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                mMeasuredDimension
            )
            if (orientation == HORIZONTAL) {
                if (i % span == 0) {
                    width += mMeasuredDimension[0]
                }
                if (i == 0) {
                    height = mMeasuredDimension[1]
                }
            } else {
                if (i % span == 0) {
                    height += mMeasuredDimension[1]
                }
                if (i == 0) {
                    width = mMeasuredDimension[0]
                }
            }
        }
        // AT_MOST and UNSPECIFIED keep the summed content size, even when it is larger than
        // widthSize.
        when (widthMode) {
            View.MeasureSpec.EXACTLY -> width = widthSize
            View.MeasureSpec.AT_MOST,
            View.MeasureSpec.UNSPECIFIED -> {
            }
        }
        when (heightMode) {
            View.MeasureSpec.EXACTLY -> height = heightSize
            View.MeasureSpec.AT_MOST,
            View.MeasureSpec.UNSPECIFIED -> {
            }
        }
        setMeasuredDimension(width, height)
    }

    private fun measureScrapChild(
        recycler: RecyclerView.Recycler,
        position: Int,
        widthSpec: Int,
        heightSpec: Int,
        measuredDimension: IntArray
    ) {
        try {
            if (position < itemCount) {
                val view: View = recycler.getViewForPosition(0) //始终用第一项测量
                if (view != null) {
                    val p = view.layoutParams as RecyclerView.LayoutParams
                    // With the UNSPECIFIED specs passed in, getChildMeasureSpec gives a fixed-size
                    // child an exact spec, and a match_parent or wrap_content child an unspecified
                    // one.
                    val childWidthSpec = ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        paddingLeft + paddingRight, p.width
                    )
                    val childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec,
                        paddingTop + paddingBottom, p.height
                    )
                    view.measure(childWidthSpec, childHeightSpec)
                    // Margins are added so each cell counts its full footprint. Item decorations
                    // are not measured here, so they are not included.
                    measuredDimension[0] = view.measuredWidth + p.leftMargin + p.rightMargin
                    measuredDimension[1] = view.measuredHeight + p.bottomMargin + p.topMargin
                    // Recycling returns the view to the pool, so the next getViewForPosition call
                    // can reuse it instead of creating a new one.
                    recycler.recycleView(view)
                }
            }
        } catch (e: Exception) {
            // A failure is printed and swallowed, leaving mMeasuredDimension with its previous
            // values (zeros on the first call), which onMeasure then adds as if they had been
            // measured.
            e.printStackTrace()
        }
    }
}
