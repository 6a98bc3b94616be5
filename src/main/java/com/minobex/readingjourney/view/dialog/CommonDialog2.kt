package com.minobex.readingjourney.view.dialog

import android.content.Context
import com.minobex.readingjourney.R

/**
 * A dialog with a title, a text, the button cancelText and, with isCancel, a cancel button.
 */
class CommonDialog2 {

    fun show(
        context: Context, title: String, content: String, isCancel: Boolean, cancelText: String,
        leftListener: DialogClickListener, rightListener: DialogClickListener
    ) {
        DoubleDialogUtil.showDoubleDialog(context, title, content, "取消", cancelText, leftListener, rightListener)
            .setViewVisible(R.id.left, isCancel)
    }
}
