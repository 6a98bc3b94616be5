/*
 * Builds a two-button alert from the dlg_alert layout, fills the title, description and both
 * button labels, shows it at once and hands the builder back to the caller.
 */
package com.minobex.readingjourney.view.dialog

import android.content.Context
import com.minobex.readingjourney.R

/**
 * A dialog with a title, a text and two buttons; a listener returning true closes it.
 */
object DoubleDialogUtil {

    fun showDoubleDialog(
        context: Context, title: String, content: String, cancelString: String, confirmString: String,
        clickCancel: DialogClickListener, clickConfirm: DialogClickListener
    ): DialogUtils.CommonBuilder {
        // The left view carries the cancel label and listener, and the right view carries the
        // confirm ones.
        val builder = DialogUtils.CommonBuilder(context)
            .setLayout(R.layout.dlg_alert)
            .setText(R.id.title, title)
            .setText(R.id.desc, content)
            .setText(R.id.left, cancelString)
            .setText(R.id.right, confirmString)
            .setClickListener(R.id.left, clickCancel)
            .setClickListener(R.id.right, clickConfirm)
        builder.show()
        // The builder is returned after show, so the caller keeps a handle on the dialog it just
        // opened.
        return builder
    }
}
