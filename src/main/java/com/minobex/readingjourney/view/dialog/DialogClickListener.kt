/*
 * Two single-method click interfaces for dialog views; the Boolean result tells
 * DialogUtils.CommonBuilder whether to dismiss.
 */
package com.minobex.readingjourney.view.dialog

import android.view.View

/**
 * A click on a dialog's view; returning true dismisses the dialog.
 */
fun interface DialogClickListener {
    fun onDialogClick(view: View): Boolean
}

/**
 * The same click under the name some screens use.
 */
fun interface OnDialogViewClickListener {
    fun onClick(view: View): Boolean
}
