/*
 * A DialogFragment pinned to the bottom of the screen with two options, photo and camera. Either
 * click dismisses the sheet, then passes the tapped view to a listener.
 */
package com.minobex.readingjourney.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.minobex.readingjourney.R

/**
 * A sheet at the bottom of the screen offering the album and the camera; the chosen view goes to
 * the listener (the host activity when the dialog is restored).
 */
class BottomDialog(private val listener: OnItemClickListener? = null) : DialogFragment() {

    interface OnItemClickListener {
        fun onItemClick(v: View?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_bottom, container, false)
        val click = View.OnClickListener {
            // dismiss runs before the callback. Without a constructor listener, the host activity
            // is used if it implements OnItemClickListener; otherwise the click only closes the
            // sheet.
            dismiss()
            (listener ?: activity as? OnItemClickListener)?.onItemClick(it)
        }
        view.findViewById<View>(R.id.photo).setOnClickListener(click)
        view.findViewById<View>(R.id.camera).setOnClickListener(click)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only after creation, so bottom gravity and full width are set
        // in onStart.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
