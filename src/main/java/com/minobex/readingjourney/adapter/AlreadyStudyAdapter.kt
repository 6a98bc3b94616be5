/*
 * Binds one row for a finished book. The base adapter's binding runs first. The row then shows the
 * correct-answer count over the question total, the finish date formatted as yyyy.MM.dd, and a
 * dubbing result whose star view is hidden when there are no stars.
 */
package com.minobex.readingjourney.adapter

import android.view.View
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.util.DateUtil
import com.minobex.readingjourney.view.RatingView

class AlreadyStudyAdapter (layoutResId: Int, br: Int) : BaseBindAdapter<BookContentBean>(layoutResId, br){

    override fun convert(helper: BindViewHolder, item: BookContentBean) {
        bindItem(helper,item)
    }

    protected fun bindItem(helper: BindViewHolder, item: BookContentBean){
        super.convert(helper,item)
        helper.setText(R.id.tvAnswerNumber,mContext.getString(R.string.answer_number, item.rightAnswerCount,item.questionTotal))
        helper.setText(R.id.tvStudyTime,mContext.getString(R.string.complete_time, DateUtil.formatTimestamp(item.finishTime,"yyyy.MM.dd")))
        val ratingView: RatingView = helper.getView(R.id.ratingView)
        // A star count of zero hides the RatingView and shows the complete_star text. Any other
        // value, including a negative one, shows the view with that many stars.
        if (item.dubbingStar == 0){
            ratingView.visibility= View.GONE
            helper.setText(R.id.tvDubbingResult,mContext.getString(R.string.complete_star))
        }else{
            ratingView.visibility= View.VISIBLE
            helper.setText(R.id.tvDubbingResult,mContext.getString(R.string.book_rack_dubbing_result))
            ratingView.setStartNumber(item.dubbingStar)
        }
    }
}
