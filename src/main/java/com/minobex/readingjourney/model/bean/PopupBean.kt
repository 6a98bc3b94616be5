/*
 * The popup list itself may be null, and each item's linkUrl may be absent.
 */
package com.minobex.readingjourney.model.bean

/**
 * Popup ads shown on the main screen, one per day in turn.
 */
data class PopupBean(val popup: List<PopupItem>?) {
    data class PopupItem(
        val id: Int,
        val imgUrl: String,
        val linkUrl: String?
    )
}
