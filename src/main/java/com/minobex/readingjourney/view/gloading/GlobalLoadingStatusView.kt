/*
 * A vertical LinearLayout that draws a loading, success, failure or empty state from one inflated
 * layout. The setters only store text or an image id and nothing changes on screen until setStatus
 * runs, so texts must be set first. setStatus toggles the child views, falls back to default
 * strings when message is empty, and hides the whole view on success. It registers this view as
 * click listener only for failure and empty, so a tap on tvAction runs retryTask.
 */
package com.minobex.readingjourney.view.gloading

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.minobex.readingjourney.R

@SuppressLint("ViewConstructor")
class GlobalLoadingStatusView(context: Context?, private val retryTask: Runnable?) : LinearLayout(context), View.OnClickListener {
    private var message: String = ""
    private var actionText: String? = null
    private var subText: String = ""

    /**
     * In the failure state setStatus overwrites this with icon_failed.
     */
    @DrawableRes
    private var imageRes: Int? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_global_loading_status, this, true)
        setBackgroundColor(resources.getColor(R.color.colorFFFFFF))
    }

    fun setMsgViewVisibility(visible: Boolean) {
        val view = findViewById<TextView>(R.id.text)
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMessage(text: String) {
        this.message = text
    }

    fun setActionText(stateText: String?) {
        this.actionText = stateText
    }

    fun setImageResource(@DrawableRes drawableId: Int) {
        imageRes = drawableId
    }

    fun setSubText(text: String) {
        this.subText = text
    }

    /**
     * Only a click whose source id is tvAction runs the retry; a null retryTask does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAction -> {
                retryTask?.run()
            }
        }
    }

    fun setStatus(status: Int) {
        // isShow turns false only for success; listener stays null except for failure and empty.
        var isShow = true
        var listener: OnClickListener? = null
        when (status) {
            // 加载中
            1 -> {
                findViewById<ProgressBar>(R.id.loading_progress).visibility = VISIBLE
                findViewById<TextView>(R.id.tvAction).visibility = GONE
                findViewById<TextView>(R.id.subText).visibility = GONE
                // The default is written into message itself, so a later setStatus(3) keeps the
                // loading text unless setMessage("") is called first.
                if (message == "") {
                    message = context.getString(R.string.loading)
                }
            }
            // 加载成功
            2 -> {
                isShow = false
                findViewById<ProgressBar>(R.id.loading_progress).visibility = GONE
                findViewById<ImageView>(R.id.imageState).visibility = GONE
                findViewById<TextView>(R.id.tvAction).visibility = GONE
            }
            // 加载失败
            3 -> {
                findViewById<ProgressBar>(R.id.loading_progress).visibility = GONE
                findViewById<ImageView>(R.id.imageState).visibility = GONE
                findViewById<TextView>(R.id.subText).visibility = GONE
                if (message == "") {
                    message = context.getString(R.string.load_failed)
                }
                findViewById<TextView>(R.id.tvAction).visibility = VISIBLE
                // Default button text, replaced below only when actionText has non-blank content.
                findViewById<TextView>(R.id.tvAction).text = context.getString(R.string.failed_btn_default)
                if (!actionText.isNullOrBlank()) {
                    findViewById<TextView>(R.id.tvAction).text = actionText
                }
                imageRes = R.drawable.icon_failed
                imageRes?.let { findViewById<ImageView>(R.id.imageState).setImageResource(it) }
                listener = this
            }
            // 空数据
            4 -> {
                // The listener is set even when tvAction stays hidden because actionText is blank.
                listener = this
                findViewById<ProgressBar>(R.id.loading_progress).visibility = GONE
                findViewById<ImageView>(R.id.imageState).visibility = GONE
                findViewById<TextView>(R.id.tvAction).visibility = GONE
                if (!actionText.isNullOrBlank()) {
                    findViewById<TextView>(R.id.tvAction).visibility = VISIBLE
                    findViewById<TextView>(R.id.tvAction).text = actionText
                }
                if (message == "") {
                    message = context.getString(R.string.empty)
                }
                // Sub text appears only when non-empty, for example "" keeps it GONE.
                if (subText == "") {
                    findViewById<TextView>(R.id.subText).visibility = GONE
                } else {
                    findViewById<TextView>(R.id.subText).text = subText
                    findViewById<TextView>(R.id.subText).visibility = VISIBLE
                }
            }
            else -> {
                findViewById<ProgressBar>(R.id.loading_progress).visibility = GONE
            }

        }
        // A null listener clears earlier ones, so going from failure (3) to loading (1) removes
        // the retry click.
        findViewById<TextView>(R.id.tvAction).setOnClickListener(listener)
        this.setOnClickListener(listener)
        findViewById<TextView>(R.id.text).text = message

        // For example status 2 gives GONE, while 1, 3, 4 or an unknown code gives VISIBLE.
        visibility = if (isShow) VISIBLE else GONE
    }
}
