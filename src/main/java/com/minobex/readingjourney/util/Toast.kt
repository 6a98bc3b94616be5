/*
 * Extension shortcuts that send every toast through ToastUtils.showToast, so all of them share its
 * single reused toast and bottom placement. The string-resource variants resolve the text through
 * the receiving Context, and the Any variants forward to the Context they are given.
 */
package com.minobex.readingjourney.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * 沉浸式Toast显示快捷方法
 */

fun Context.toast(content: String, duration: Int = Toast.LENGTH_SHORT) {
    // The receiver is not passed on, and ToastUtils builds the toast with its own App context.
    ToastUtils.showToast(content, duration)
}

fun Context.toast(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    toast(getString(id), duration)
}

fun Context.longToast(content: String) {
    toast(content, Toast.LENGTH_LONG)
}

fun Context.longToast(@StringRes id: Int) {
    toast(id, Toast.LENGTH_LONG)
}

fun Any.toast(context: Context, content: String, duration: Int = Toast.LENGTH_SHORT) {
    context.toast(content, duration)
}

fun Any.toast(context: Context, @StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    context.toast(id, duration)
}

fun Any.longToast(context: Context, content: String) {
    context.longToast(content)
}

fun Any.longToast(context: Context, @StringRes id: Int) {
    context.longToast(id)
}
