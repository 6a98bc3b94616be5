package com.minobex.readingjourney.model.bean

/**
 * A textbook card on the home page.
 */
data class HomeBooks(
    val id: Int,
    val productId: Int,
    val name: String,
    val coverUrl: String,
    val coverUrl1: String,
    val tags: List<String>,
    val level: String,
    val hasBought: Boolean,
    val countReadJourneyBook: Int,
    val totalJourneyBook: Int
)
