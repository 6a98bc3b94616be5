/*
 * A Dialog subclass around one content view with a transparent window background, plus two
 * builders. Builder makes the loading dialog from dialog_loading with a chosen window size and no
 * cancel on outside touch. CommonBuilder holds a view and settings, applies texts, visibility and
 * click listeners to the view at once, and builds the DialogUtils only on the first create(),
 * reusing it afterwards. Settings changed after that, except through setCancelable, do not reach
 * the dialog.
 */
package com.minobex.readingjourney.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.minobex.readingjourney.R

/**
 * A dialog over a layout: the loading dialog (built by [Builder]) and the app's other dialogs
 * ([CommonBuilder], from a layout, its texts and its click listeners).
 */
class DialogUtils private constructor(context: Context, private val contentView: View) : Dialog(context) {

    init {
        setContentView(contentView)
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setText(id: Int, text: String) {
        // An id missing from the layout is ignored through the ?. call.
        contentView.findViewById<TextView>(id)?.text = text
    }

    fun setVisible(id: Int, visible: Boolean) {
        contentView.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setProgress(id: Int, progress: Int) {
        contentView.findViewById<ProgressBar>(id)?.progress = progress
    }

    class Builder(private val context: Context) {
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT

        fun setWidth(width: Int) = apply { this.width = width }

        fun setHeight(height: Int) = apply { this.height = height }

        fun build() = DialogUtils(context, LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)).apply {
            setCanceledOnTouchOutside(false)
            // The size is set on the window after construction, so it replaces the window's
            // default layout.
            window?.setLayout(width, height)
        }
    }

    class CommonBuilder(private val context: Context) {
        private var view: View? = null
        /**
         * Null until create() runs, so a dismiss() from a listener before that does nothing.
         */
        private var dialog: DialogUtils? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var autoDismiss = false
        private var fullScreen = false
        private var dimBackground = true
        private var fromBottom = false

        fun setView(view: View) = apply { this.view = view }

        fun setLayout(layoutId: Int) = setView(LayoutInflater.from(context).inflate(layoutId, null))

        fun setLayoutId(layoutId: Int) = setLayout(layoutId)

        fun setContentView(layoutId: Int) = setLayout(layoutId)

        fun setWidth(width: Int) = apply { this.width = width }

        /**
         * setText, setTextColor, setViewVisible and setClickListener act on the current view, so
         * they must come after setView or a layout setter, or they have no effect.
         */
        fun setText(id: Int, text: String?) = apply { view?.findViewById<TextView>(id)?.text = text }

        fun setTextColor(id: Int, colorRes: Int) =
            apply { view?.findViewById<TextView>(id)?.setTextColor(context.resources.getColor(colorRes)) }

        fun setViewVisible(id: Int, visible: Boolean) =
            apply { view?.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE }

        /**
         * The dialog is dismissed when the listener returns true, or on every click with
         * setAutoDismiss(true).
         */
        fun setClickListener(id: Int, listener: DialogClickListener) = apply {
            view?.findViewById<View>(id)?.setOnClickListener {
                // autoDismiss is read at click time, so a later setAutoDismiss still applies.
                // Example: a listener returning false dismisses only when autoDismiss is true.
                if (listener.onDialogClick(it) || autoDismiss) dismiss()
            }
        }

        fun setOnClickListener(id: Int, listener: DialogClickListener) = setClickListener(id, listener)

        /**
         * Adapts OnDialogViewClickListener to DialogClickListener, so both types share one
         * dismissal rule.
         */
        fun setOnClickListener(id: Int, listener: OnDialogViewClickListener) =
            setClickListener(id) { listener.onClick(it) }

        /**
         * Unlike the other setters, this also updates a dialog that has already been created.
         */
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable; dialog?.setCancelable(cancelable) }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setAutoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }

        fun setFullScreen(fullScreen: Boolean) = apply { this.fullScreen = fullScreen }

        fun setDimBackground(dim: Boolean) = apply { dimBackground = dim }

        fun setFromBottom(fromBottom: Boolean) = apply { this.fromBottom = fromBottom }

        fun create() = apply {
            if (dialog == null) {
                // view!! throws if no view was set, so setView or a layout setter must run before
                // create.
                dialog = DialogUtils(context, view!!).apply {
                    setCancelable(cancelable)
                    setCanceledOnTouchOutside(canceledOnTouchOutside)
                    // The height is always WRAP_CONTENT; fullScreen only widens the window to
                    // MATCH_PARENT, overriding setWidth.
                    window?.setLayout(if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Clearing FLAG_DIM_BEHIND leaves the content behind the dialog undimmed.
                    if (!dimBackground) window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    if (fromBottom) window?.setGravity(Gravity.BOTTOM)
                }
            }
        }

        /**
         * Builds the dialog and shows it.
         */
        fun build() = apply { show() }

        /**
         * create() builds the dialog only once, so repeated show() calls show the same dialog
         * again.
         */
        fun show(): DialogUtils = create().dialog!!.also { it.show() }

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
