/*
 * Binds the header row of a multi-type list from a single entity. When the entity has no info, it
 * shows the logged-out layout with login and register links and a default avatar. Otherwise it
 * fills in the name, counters, unread marker and avatar from a UserProfileBean. Each tap on the
 * header becomes a route string, which is passed with the row position to the OnClickItemInterface
 * given in the constructor. Tapping the avatar logs an analytics event first.
 */
package com.minobex.readingjourney.ui.mine.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.model.bean.UserProfileBean
import com.minobex.readingjourney.ui.mine.OnClickItemInterface

class MineHeaderProvider constructor(val onClickItemInterface: OnClickItemInterface) :
    BaseItemProvider<MineMultipleEntity, BaseViewHolder>() {

    /**
     * The multi-type adapter matches this view type against each entity to choose this provider;
     * it differs from the list provider's 200.
     */
    override fun viewType(): Int = 100
    override fun layout(): Int = R.layout.mine_header_layout
    override fun convert(helper: BaseViewHolder, data: MineMultipleEntity, position: Int) {
        // In BaseViewHolder.setGone the boolean means visible: true shows the view, false sets it
        // to GONE. A null info is the logged-out state, so the profile area, name and unread
        // marker are hidden and the login and register links are shown.
        if (data.info == null) {
            helper.setGone(R.id.constLoginView, false)
            helper.setGone(R.id.viewLogin, false)
            helper.setGone(R.id.tvName, false)
            helper.setGone(R.id.tvLogin, true)
            helper.setGone(R.id.tvLine, true)
            helper.setGone(R.id.tvRegister, true)
            helper.setGone(R.id.messageView, false)
            helper.setImageResource(R.id.ivUserIcon, R.drawable.mine_login_out_icon)
        } else {
            helper.setGone(R.id.constLoginView, true)
            helper.setGone(R.id.viewLogin, true)
            helper.setGone(R.id.tvLogin, false)
            helper.setGone(R.id.tvLine, false)
            helper.setGone(R.id.tvRegister, false)
            helper.setGone(R.id.tvName, true)
            // The cast throws if info is anything other than a UserProfileBean, so a header entity
            // must hold that type or null.
            val bean = data.info as UserProfileBean
            bean?.let {
                helper.setText(R.id.tvName, it.userProfile.nickname)
                helper.setText(R.id.tvNumber, it.userProfile.countLearnedDay.toString())
                helper.setText(R.id.tvDubbingNumber, it.userProfile.countDubbing.toString())
                helper.setText(R.id.tvReadNumber, it.userProfile.countRead.toString())
                helper.setText(R.id.tvVocabularyNumber, it.userProfile.countWord.toString())
                helper.setText(R.id.tvStarNumber, it.userProfile.star.toString())
                // The unread marker is set in both branches, so a recycled view never keeps the
                // state of its previous binding.
                if (it.userProfile.hasUnread) {
                    helper.setGone(R.id.messageView, true)
                } else {
                    helper.setGone(R.id.messageView, false)
                }
                val avatarIcon = helper.getView<ImageView>(R.id.ivUserIcon)
                val IconUrl = it.userProfile.avatarUrl

                // A null or empty avatar URL falls back to the same local icon as the logged-out
                // state; otherwise Glide shows that icon as a placeholder until the remote image
                // loads.
                if (IconUrl.isNullOrEmpty()) {
                    helper.setImageResource(R.id.ivUserIcon, R.drawable.mine_login_out_icon)
                } else {
                    mContext.let { cot ->
                        Glide.with(cot).load(IconUrl)
                            .placeholder(R.drawable.mine_login_out_icon).into(avatarIcon)
                    }
                }
            }
        }

        // Listeners are set again on every bind, replacing the previous ones, and each captures
        // the position from this bind.
        helper.getView<TextView>(R.id.tvLogin).setOnClickListener(object : View.OnClickListener {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View?) {
                onClickItemInterface.itemOnClick(position, "/minobex/login")
            }
        })
        // Register sends the same route as login.
        helper.getView<TextView>(R.id.tvRegister).setOnClickListener(object : View.OnClickListener {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View?) {
                onClickItemInterface.itemOnClick(position, "/minobex/login")
            }
        })

        helper.getView<ImageView>(R.id.ivUserIcon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The event is logged before navigation is requested.
                AnalyticsEvents.onEvent(
                    mContext,
                    AnalyticsEvents.moduleButtonEvent,
                    mapOf(AnalyticsEvents.moduleParam to AnalyticsEvents.changeAvatarLabel)
                )
                onClickItemInterface.itemOnClick(position, "/minobex/myheadportrait")
            }
        })

        helper.getView<ImageView>(R.id.ivMessage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickItemInterface.itemOnClick(position, "/minobex/messagelist")
            }
        })
    }
}
