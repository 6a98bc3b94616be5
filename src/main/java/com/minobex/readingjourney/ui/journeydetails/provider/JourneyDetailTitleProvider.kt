/*
 * Binds the subtitle row of the journey detail list; its entity's data is a Boolean selection
 * flag. Position 1 is always shown as the current item, with a checked icon that cannot be tapped.
 * Other positions show the other subtitle and an icon drawn from the flag. Their click listener
 * toggles the flag, redraws the icon and reports the position and new state to callBack.
 */
package com.minobex.readingjourney.ui.journeydetails.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailMultipleEntity
import com.minobex.readingjourney.ui.journeydetails.ProductCheckCallBack

class JourneyDetailTitleProvider(val callBack: ProductCheckCallBack?) :
    BaseItemProvider<JourneyDetailMultipleEntity, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: JourneyDetailMultipleEntity?, position: Int) {
        val titleSubTV = helper.getView<TextView>(R.id.journeySubTitle)
        val selectCheck = helper.getView<ImageView>(R.id.journeyCheck)
        // Data must be non-null and a Boolean. The listener toggles only this local copy, never
        // the entity, so the callback is what must keep the new state.
        var seleFlag = data!!.data as Boolean
        if (position == 1) {
            titleSubTV.setText(mContext.getString(R.string.journey_current_sub_title))
            selectCheck.setImageResource(R.drawable.check_icon)
            // The check is disabled so taps on the current item's check do nothing.
            selectCheck.setEnabled(false)
        } else {
            selectCheck.setEnabled(true)
            titleSubTV.setText(mContext.getString(R.string.journey_other_sub_title))
            if (seleFlag) {
                selectCheck.setImageResource(R.drawable.check_icon)
            } else {
                selectCheck.setImageResource(R.drawable.check_no_icon)
            }
            // Each bind sets a new listener over any left from an earlier row on this holder.
            selectCheck.setOnClickListener {
                seleFlag = !seleFlag
                if (seleFlag){
                    selectCheck.setImageResource(R.drawable.check_icon)
                }else{
                    selectCheck.setImageResource(R.drawable.check_no_icon)
                }
                callBack!!.titleChecked(position,seleFlag)

            }

        }
    }

    override fun layout(): Int = R.layout.journey_detail_sub_title_layout

    /**
     * 200 must match the type of the entities that hold subtitle flags.
     */
    override fun viewType(): Int = 200
}
