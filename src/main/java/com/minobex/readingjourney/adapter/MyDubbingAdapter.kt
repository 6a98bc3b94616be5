/*
 * Binds DubbingItemBean rows by running BaseBindAdapter's convert first, then filling in the date,
 * the score display and the select button. A click on the select image reports that row's item to
 * the listener given to the constructor.
 */
package com.minobex.readingjourney.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.DubbingItemBean
import com.minobex.readingjourney.util.DateUtil

class MyDubbingAdapter(layoutResId: Int, br: Int, listener: MyDubbingSelectListener) :
    BaseBindAdapter<DubbingItemBean>(layoutResId, br) {
    protected override fun convert(helper: BaseBindAdapter.BindViewHolder, item: DubbingItemBean) {
        super.convert(helper, item)
        helper.setText(
            R.id.dubTime,
            DateUtil.formatTimestamp(item.updateTime, "yyyy.MM.dd")
        )
        val ivSelect = helper.getView<ImageView>(R.id.dubSelector)
        val rbStar = helper.getView<RatingBar>(R.id.dubScore)
        // A star of 0 hides the rating bar and shows the complete_star text. Any other value shows
        // the bar with the dub_score label. Both branches set the visibility because views are
        // reused between rows.
        if (item.star == 0) {
            rbStar.visibility = View.GONE
            helper.setText(R.id.dubScoreText, mContext.getString(R.string.complete_star))
        } else {
            helper.setText(R.id.dubScoreText, mContext.getString(R.string.dub_score))
            rbStar.visibility = View.VISIBLE
        }
        // The listener is replaced on every bind, so a reused view reports the item it shows now.
        ivSelect.setOnClickListener { v: View? -> mDubbingSelectListener?.onSelectClick(item) }

    }

    var mDubbingSelectListener: MyDubbingSelectListener
    var allSelect = false

    interface MyDubbingSelectListener {
        fun onSelectClick(item: DubbingItemBean)
    }

    init {
        this.mDubbingSelectListener = listener
    }
}
