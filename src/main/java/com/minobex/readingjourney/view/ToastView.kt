/*
 * A LinearLayout that inflates view_toast into itself and offers setters for its message text and
 * its optional image.
 */
package com.minobex.readingjourney.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.minobex.readingjourney.R

/**
 * The toast's view: an optional image above the message.
 */
class ToastView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_toast, this, true)
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.toast_message).text = message
    }

    /**
     * -1 shows no image.
     */
    fun setImage(resId: Int) {
        val image = findViewById<ImageView>(R.id.toast_image)
        // Example: setImage(-1) hides the image with GONE, so it takes no space. Any other id
        // shows the view and loads that drawable.
        image.visibility = if (resId == -1) View.GONE else View.VISIBLE
        if (resId != -1) image.setImageResource(resId)
    }
}
