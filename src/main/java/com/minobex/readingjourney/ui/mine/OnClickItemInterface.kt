/*
 * Callback that reports a tapped row's list position and its route path.
 */
package com.minobex.readingjourney.ui.mine

interface OnClickItemInterface {
    fun itemOnClick(position: Int, path:String)
}
