/*
 * Binds one learning-module row (view type 400) of the journey detail list from a
 * JourneyModelBean. The type string picks the name, button text and image. The state int picks the
 * status text and whether the button is enabled. Button taps go to callBack with the row's
 * position minus one. When the bound row is at position 1 and the persisted guide flag is still
 * true, a highlight overlay is posted onto the row. Showing it clears the flag.
 */
package com.minobex.readingjourney.ui.journeydetails.provider

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.JourneyModelBean
import com.minobex.readingjourney.ui.dubbingdetail.SimpleComponent
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailMultipleEntity
import com.minobex.readingjourney.ui.journeydetails.ProductCheckCallBack
import com.minobex.readingjourney.util.SPDelegate

class JourneyDetailModuleProvider(val callBack: ProductCheckCallBack?): BaseItemProvider<JourneyDetailMultipleEntity, BaseViewHolder>() {
    /**
     * Persisted flag, default true. It stays true until the guide's onShown() callback clears it, so the
     * guide is shown again on each bind of row 1 until then.
     */
    private var guideJourneyDetail: Boolean by SPDelegate("guide_journey_detail", true)
    override fun viewType(): Int {
        return 400
    }

    override fun layout(): Int {
        return R.layout.journey_detail_bought_item_layout
    }

    override fun convert(helper: BaseViewHolder, data: JourneyDetailMultipleEntity?, position: Int) {
        // A null data or a non-JourneyModelBean payload makes this cast throw, so bean is non-null
        // below.
        val bean = data?.getData() as JourneyModelBean
        val moduleBtn = helper.getView<TextView>(R.id.moduleBtn)
        val itemView = helper.itemView
        itemView.also {
            // Only the row at adapter position 1 can trigger the guide. It repeats on each bind of
            // that row until the guide's onShown clears the flag.
            if(position == 1 && guideJourneyDetail){
                // Posting defers the overlay until the view has been laid out, so the guide reads
                // a real location for the target.
                it.post {
                    showGuideView(it)
                }
            }
        }
        bean?.let {
            // An unknown type matches else and changes nothing. The name, button text and image
            // then keep whatever an earlier bind of this reused holder set.
            when (it.type) {
                MODULE_DUBBING -> {
                    helper.setText(R.id.moduleName, mContext.getString(R.string.module_name_dubbing))
                    helper.setText(R.id.moduleBtn, mContext.getString(R.string.module_btn_dubbing))
                    helper.setImageResource(R.id.moduleImg, R.drawable.image_learning_type_03)

                }
                MODULE_PRACTICE -> {
                    helper.setText(R.id.moduleName, mContext.getString(R.string.module_name_practice))
                    helper.setText(R.id.moduleBtn, mContext.getString(R.string.module_btn_practice))
                    helper.setImageResource(R.id.moduleImg, R.drawable.image_learning_type_02)
                }
                MODULE_BRIEF_VIDEO -> {
                    helper.setText(R.id.moduleName, mContext.getString(R.string.module_name_brief_video))
                    helper.setText(R.id.moduleBtn, mContext.getString(R.string.module_btn_brief_video))
                    helper.setImageResource(R.id.moduleImg, R.drawable.image_learning_type_01)
                }
                MODULE_READING -> {
                    helper.setText(R.id.moduleName, mContext.getString(R.string.module_name_reading))
                    helper.setText(R.id.moduleBtn, mContext.getString(R.string.module_btn_reading))
                    helper.setImageResource(R.id.moduleImg, R.drawable.image_learning_type_04)

                }
                else->{}
            }

            // The index sent is position - 1, so the row at position 1 reports index 0. If
            // callBack was passed as null, a tap throws at the !! operator.
            moduleBtn.setOnClickListener {
                callBack!!.productClick(position - 1, 0)
            }
            // A not-started module disables the button, so only in-progress or completed rows can
            // reach callBack. An unknown state leaves the status text and enabled flag as
            // previously bound.
            when(it.state){
                STATUS_COMPLETED->{
                    helper.setText(R.id.moduleStatus, mContext.getString(R.string.module_status_finish))
                    moduleBtn.isEnabled = true
                }
                STATUS_NO_START ->{
                    helper.setText(R.id.moduleStatus, mContext.getString(R.string.module_status_no_start))
                    moduleBtn.isEnabled = false
                }
                STATUS_STUDY_ING ->{
                    helper.setText(R.id.moduleStatus, mContext.getString(R.string.module_status_ing))
                    moduleBtn.isEnabled = true
                }
                else->{}
            }
        }


    }

    /**
     * Highlights targetView under a dimmed layer (alpha 150) with a 20 corner and 10 padding.
     * Touches outside are ignored. The guide_buy_complete_layout component is anchored below the
     * target and aligned to its start. mContext must be an Activity or the cast at show throws.
     */
    fun showGuideView(targetView: View){
        val builder = GuideBuilder()

        //引导层的目标视图与样式
        builder.setTargetView(targetView).setAlpha(150)
            .setHighTargetCorner(20)
            .setHighTargetPadding(10)
            .setOverlayTarget(false)
            .setOutsideTouchable(false)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // Writes false through SPDelegate, so later binds of row 1 no longer post the
                // guide.
                guideJourneyDetail = false
            }
            override fun onDismiss() {
            }
        })

        val guideCusItemComponent = SimpleComponent(
            R.layout.guide_buy_complete_layout,
            Component.ANCHOR_BOTTOM,
            Component.FIT_START
        )

        builder.addComponent(guideCusItemComponent)
        val controller = builder.createGuide()
        controller.setShouldCheckLocInWindow(true)
        controller.show(mContext as Activity)
    }

    /**
     * The type strings are compared with JourneyModelBean.type and the state ints with
     * JourneyModelBean.state in convert.
     */
    companion object {
        const val MODULE_BRIEF_VIDEO = "BRIEF_VIDEO" //简述视频
        const val MODULE_READING = "READING" //视频跟读
        const val MODULE_PRACTICE = "PRACTICE" //主题练习
        const val MODULE_DUBBING = "DUBBING" //故事配音

        //状态 0，未学习，1，学习中，2已学习
        const val STATUS_NO_START = 0
        const val STATUS_STUDY_ING = 1
        const val STATUS_COMPLETED = 2

    }

}
