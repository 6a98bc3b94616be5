package com.minobex.readingjourney.model.bean

/**
 * One page of the products the user bought.
 */
data class HasBoughtData(
    override val content: List<ProductBean>,
    val first: Boolean,
    override val last: Boolean
) : Page
