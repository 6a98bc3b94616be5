package com.minobex.readingjourney.model.bean

/**
 * An order to pay: its products and prices.
 */
data class OrderConfirmData(
    val orderId: Long,
    val products: List<ProductBean>,
    val totalPrice: Float,
    val reducedPrice: Float,
    val finalPrice: Float
)
