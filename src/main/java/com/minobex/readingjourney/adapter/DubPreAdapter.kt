/*
 * Binds one sentence row for a dubbing preview, writing the bean's enText and cnText and a
 * RatingBar whose star count comes from the bean's star value.
 */
package com.minobex.readingjourney.adapter

import android.view.View
import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.TolmProveBean

class DubPreAdapter(layoutResId: Int) : BaseQuickAdapter<TolmProveBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TolmProveBean?) {
        bindItem(helper,item)
    }

    protected fun bindItem(helper: BaseViewHolder, bean: TolmProveBean?){
        // A null item sets nothing, so the recycled row keeps whatever the previous binding left
        // in its views.
        if (bean!=null){
            helper.setText(R.id.tvEngName,bean.enText)
            helper.setText(R.id.tvContent,bean.cnText)
            val ratingView: RatingBar = helper.getView(R.id.ratingView)
            // Zero stars hides the bar. Otherwise numStars is set, which changes how many stars
            // are drawn rather than the rating value.
            if (bean.star==0){
                ratingView.visibility=View.GONE
            }else{
                ratingView.visibility=View.VISIBLE
                ratingView.numStars= bean.star
            }
        }
    }

}
