/*
 * Keeps one lazily created Toast and one custom ToastView for the whole process and refreshes them
 * on each call. A new message therefore replaces the one already showing instead of queuing behind
 * it. Every overload ends in the four-argument showToast, which sets the message, image, gravity
 * and duration before calling show. cancelCurrentToast works on that same shared toast.
 */
package com.minobex.readingjourney.util

import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.android.readingjourney.App
import com.minobex.readingjourney.view.ToastView

object ToastUtils {

    private var toastView: ToastView? = null
    private var toast: Toast? = null

    fun showToast(msg: String?, time: Int, img: Int, gravity: Int) {
        // Null or empty messages are ignored, which leaves any visible toast unchanged.
        if (!msg.isNullOrEmpty()) {
            if (toast == null) {
                toast = Toast.makeText(App.getContext(), "", Toast.LENGTH_SHORT)
                if (toastView == null) {
                    toastView = ToastView(App.getContext())
                }

                // reuse the custom view unless it is already attached
                if (toast!!.view == null || toast!!.view != toastView) {
                    toast!!.view = toastView
                }
            }
            toastView!!.setMessage(msg)
            toastView!!.setImage(img)
            // A gravity of -1 keeps the toast's current placement; the shorter overloads always
            // pass Gravity.BOTTOM.
            if (gravity != -1) {
                toast!!.setGravity(gravity, 0, 0)
            }
            toast!!.duration = time
            toast!!.view!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            toast!!.show()
        }
    }

    fun showToast(msgId: Int, time: Int) {
        showToast(App.getContext().getString(msgId), time, -1, Gravity.BOTTOM)
    }

    fun showToast(msg: String, time: Int) {
        showToast(msg, time, -1, Gravity.BOTTOM)
    }

    fun showToast(msg: String, time: Int, img: Int) {
        showToast(msg, time, img, Gravity.BOTTOM)
    }

    fun cancelCurrentToast() {
        if (toast != null) {
            // Cancelling keeps the instance, so the next showToast reuses it and its view.
            toast!!.cancel()
        }
    }

}
