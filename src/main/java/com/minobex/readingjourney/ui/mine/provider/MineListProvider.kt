/*
 * Binds one row of a menu list whose entity info is the row's title string. The title picks the
 * row's icon by comparison with localized string resources. On click, the title is mapped to a
 * route, which is logged as an analytics event and passed with the row position to the
 * OnClickItemInterface.
 */
package com.minobex.readingjourney.ui.mine.provider

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.ui.mine.OnClickItemInterface

class MineListProvider constructor(val onClickItemInterface: OnClickItemInterface) :
    BaseItemProvider<MineMultipleEntity, BaseViewHolder>() {
    override fun viewType(): Int = 200
    override fun layout(): Int = R.layout.mine_bottom_list_item
    override fun convert(helper: BaseViewHolder, content: MineMultipleEntity?, position: Int) {
        content?.let {
            // The cast throws unless info is a String; being a var, it is captured by the click
            // listener and rewritten there.
            var itemName = it.info as String
            helper.setText(R.id.tvName, itemName)
            // A title that matches none of these resources leaves the icon untouched, so a
            // recycled row keeps whatever icon it had before.
            if (itemName == mContext.getString(R.string.mine_dubbing)) {
                helper.setImageResource(R.id.ivIcon, R.drawable.mine_voice)
            }
            if(itemName == mContext.getString(R.string.mine_code)){
                helper.setImageResource(R.id.ivIcon,R.drawable.mine_activation)
            }
            if (itemName == mContext.getString(R.string.mine_order)) {
                helper.setImageResource(R.id.ivIcon, R.drawable.mine_order)
            }
            if (itemName == mContext.getString(R.string.mine_help)) {
                helper.setImageResource(R.id.ivIcon, R.drawable.mine_help)
            }
            if (itemName == mContext.getString(R.string.mine_feedback)) {
                helper.setImageResource(R.id.ivIcon, R.drawable.mine_feedback)
            }
            if (itemName == mContext.getString(R.string.mine_setting)) {
                helper.setImageResource(R.id.ivIcon, R.drawable.mine_seting)
            }
            // A new listener replaces the old one on each bind, so the route is always computed
            // from the title of this bind.
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The captured itemName is overwritten with the route, so later clicks already
                    // start from the route. The checks leave it unchanged as long as no title
                    // equals a route. For example, the dubbing row sends "/minobex/mydubbing" on
                    // every click.
                    if (itemName == mContext.getString(R.string.mine_dubbing)) {
                        itemName = "/minobex/mydubbing"
                    }
                    if(itemName == mContext.getString(R.string.mine_code)){
                        itemName = "/minobex/actcode"
                    }
                    if (itemName == mContext.getString(R.string.mine_order)) {
                        itemName = "/minobex/myorder"
                    }
                    // Help has no route of its own; its title is passed on
                    if (itemName == mContext.getString(R.string.mine_help)) {
                        itemName = mContext.getString(R.string.mine_help)
                    }
                    if (itemName == mContext.getString(R.string.mine_feedback)) {
                        itemName = "/minobex/feedback"
                    }
                    if (itemName == mContext.getString(R.string.mine_setting)) {
                        itemName = "/minobex/setting"
                    }
                    // The analytics parameter is the route rather than the title. The help row and
                    // any unmatched row pass their title unchanged.
                    AnalyticsEvents.onEvent(
                        mContext,
                        AnalyticsEvents.moduleButtonEvent,
                        mapOf(AnalyticsEvents.moduleParam to itemName)
                    )
                    // The position passed here is the one captured at bind time.
                    onClickItemInterface.itemOnClick(position, itemName)
                }
            })
        }
    }

}
