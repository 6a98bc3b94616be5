/*
 * GridImageAdapter reports picture taps here with the position and tapped view.
 */
package com.minobex.readingjourney.listener

import android.view.View

interface OnItemClickListener {
    fun onItemClick(position: Int, v: View?)
}
