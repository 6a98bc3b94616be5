package com.minobex.readingjourney.model.bean

/**
 * Buy page of a journey book: the product holding it, the other products of its package and the
 * package price.
 */
data class JourneyDetailBuyData(
    val journeyBook: BookContentBean,
    val currentProduct: ProductBean?,
    val productOnline: Boolean,
    val products: List<ProductBean>,
    val reducedPrice: Float,
    val packageProductPrice: Float,
    val packageProductId: Int
)
