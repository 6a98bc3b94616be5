/*
 * Holds one page of the user's orders: orders wraps the rows with first and last page flags, and
 * each row carries its own products.
 */
package com.minobex.readingjourney.model.bean

/**
 * One page of the user's orders.
 */
data class MyOrderListBean(val orders: OrdersBean?) {
    /**
     * orders is nullable, so a reader must handle a page that has no order block.
     */
    data class OrdersBean(
        val content: List<ContentBean>,
        val first: Boolean,
        val last: Boolean
    ) {
        data class ContentBean(
            val orderId: Long,
            val orderNumber: String,
            val orderStatus: String,
            val orderPrice: Float,
            val bookingTime: Long,
            val products: List<ProductBean>
        )
    }
}
