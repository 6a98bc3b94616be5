package com.minobex.readingjourney.model.bean

/**
 * A payment choice of the order confirmation; type is "aliPay" or "wechatPay".
 */
data class PayTypeBean(
    val name: String,
    val type: String,
    val id: Int,
    val selected: Boolean
)
