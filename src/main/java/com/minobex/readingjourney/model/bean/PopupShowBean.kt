package com.minobex.readingjourney.model.bean

/**
 * The popup last shown and when.
 */
data class PopupShowBean(val id: Int, val showTime: Long)
