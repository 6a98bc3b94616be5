package com.minobex.readingjourney.model.bean

/**
 * One page of the products the user bought.
 */
data class HasBoughtData(
    val content: List<ProductBean>,
    val first: Boolean,
    val last: Boolean
)
