package com.minobex.readingjourney.model.bean

/**
 * A textbook with its units (offline) and its online-only journey books.
 */
data class BookDetailsBean(
    val imgUrl: String,
    val name: String,
    val desc: String?,
    val isFavorited: Boolean?,
    val offlineJourneyBook: List<JourneyBookBean>?,
    val onlineJourneyBook: List<JourneyBookBean>?
)
