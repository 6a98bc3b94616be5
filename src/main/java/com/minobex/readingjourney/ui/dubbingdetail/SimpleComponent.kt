/*
 * Describes one guide-view overlay step from a layout resource, an anchor and a fit position given
 * at construction, with fixed offsets.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.binioter.guideview.Component

class SimpleComponent(private val mResID: Int, private val mAnchor: Int, private val mFitPosition: Int) : Component {
    override fun getView(inflater: LayoutInflater): View {
        // The cast requires the layout's root view to be a ConstraintLayout, otherwise it throws
        // ClassCastException.
        return inflater.inflate(mResID, null) as ConstraintLayout
    }

    override fun getAnchor(): Int {
        return mAnchor
    }

    override fun getFitPosition(): Int {
        return mFitPosition
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        // A fixed vertical offset of 10 and a horizontal offset of 0 apply to every instance.
        return 10
    }
}
