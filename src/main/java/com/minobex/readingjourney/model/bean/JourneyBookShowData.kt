package com.minobex.readingjourney.model.bean

/**
 * A product and the journey books it contains.
 */
data class JourneyBookShowData(
    val name: String,
    val journeyBooks: List<BookContentBean>,
    val validity: Int,
    val journeyBookTotal: Int,
    val price: Float
)
