/*
 * Shows a two-button dialog through DoubleDialogUtil and hides the left cancel button when
 * isCancel is false.
 */
package com.minobex.readingjourney.view.dialog

import android.content.Context
import com.minobex.readingjourney.R

/**
 * A dialog with a title, a text, the button confirmText and, with isCancel, a cancel button.
 */
class ConfirmDialog {

    fun show(
        context: Context, title: String, content: String, isCancel: Boolean, confirmText: String,
        leftListener: DialogClickListener, rightListener: DialogClickListener
    ) {
        // Hiding only changes visibility; leftListener is still passed on.
        DoubleDialogUtil.showDoubleDialog(context, title, content, "取消", confirmText, leftListener, rightListener)
            .setViewVisible(R.id.left, isCancel)
    }
}
