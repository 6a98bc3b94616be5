package com.minobex.readingjourney.model.bean

/**
 * An order. orderStatus is "unpaid", "paid" or "canceled"; payExpireTime is when an unpaid order
 * is cancelled.
 */
data class OrderDetailBean(
    val orderNumber: String,
    val orderStatus: String,
    val canCancel: Boolean,
    val hasBought: Boolean,
    val productOnline: Boolean,
    val productId: Int,
    val productExpired: Boolean,
    val products: List<ProductBean>?,
    val originalPrice: Float,
    val orderPrice: Float,
    val reducedPrice: Float,
    val bookingTime: Long,
    val payExpireTime: Long
)
