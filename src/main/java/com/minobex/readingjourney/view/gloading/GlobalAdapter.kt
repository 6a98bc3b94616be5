/*
 * Supplies the state view for a Gloading holder. It reuses convertView when it is a
 * GlobalLoadingStatusView, otherwise it creates one wired to the holder's retry listener.
 */
package com.minobex.readingjourney.view.gloading

import android.view.View

/**
 * Gloading页面加载状态的布局
 * 可以自定义布局
 */

class GlobalAdapter : Gloading.Adapter {
    override fun getView(holder: Gloading.Holder, convertView: View?,
            status: Int, msg: String, subMsg: String,stateText:String?): View? {
        var view: GlobalLoadingStatusView? = null
        if (convertView != null && convertView is GlobalLoadingStatusView) {
            view = convertView
        }
        if (view == null) {
            view = GlobalLoadingStatusView(holder.context, holder.retryListener)
        }
        // Texts are stored before setStatus because setStatus reads them when it renders.
        view.setActionText(stateText)
        view.setMessage(msg)
        view.setSubText(subMsg)
        view.setStatus(status)
        return view
    }
}
