/*
 * Answers every dialog click with true and does nothing else with the view.
 */
package com.minobex.readingjourney.ui.main

import android.view.View
import com.minobex.readingjourney.view.dialog.DialogClickListener

class MainActivityPopupListener : DialogClickListener {
    override fun onDialogClick(view: View): Boolean {
        return true
    }
}
