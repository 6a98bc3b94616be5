package com.minobex.readingjourney.model.bean

/**
 * A price row of the order confirmation (total, reduction, final).
 */
data class OrderTitleBean(
    val title: String,
    val id: Int,
    val highlight: Boolean,
    val price: Float,
    val minus: Boolean
)
