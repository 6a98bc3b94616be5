/*
 * Binds MessageContentBean rows by running BaseBindAdapter's convert first. It then puts
 * item.time, formatted with the pattern yyyy-MM-dd HH:mm:ss, into textView10 and sets the red dot
 * from the read flag.
 */
package com.minobex.readingjourney.adapter

import android.view.View
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.MessageListBean.MessagesBean.MessageContentBean
import com.minobex.readingjourney.util.DateUtil

class MyMessageListAdapter(layoutResId: Int, br: Int) :
    BaseBindAdapter<MessageContentBean>(layoutResId, br) {
    protected override fun convert(helper: BaseBindAdapter.BindViewHolder, item: MessageContentBean) {
        super.convert(helper, item)
        helper.setText(
            R.id.textView10,
            DateUtil.formatTimestamp(item.time, "yyyy-MM-dd HH:mm:ss")
        )
        // The red dot marks unread messages.
        if (item.haveRead) {
            // Both branches set the visibility explicitly, since a recycled row may still show the
            // previous item's dot state.
            val view: View = helper.getView(R.id.red_message)
            view.setVisibility(View.GONE)
        } else {
            val view: View = helper.getView(R.id.red_message)
            view.setVisibility(View.VISIBLE)
        }
    }
}
