/*
 * GridImageAdapter calls this after it has already removed the picture at position.
 */
package com.minobex.readingjourney.listener

import android.view.View

interface OnItemDeleteClickListener {
    fun onItemDeleteClick(position: Int, v: View?)
}
