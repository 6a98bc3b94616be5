/*
 * TopicBean is nested here while LevelBean is top-level; both hold just an id and a name.
 */
package com.minobex.readingjourney.model.bean

/**
 * Library: the filters (levels, topics) and one page of matching journey books.
 */
data class JourneyListData(
    val levels: List<LevelBean>,
    val topics: List<TopicBean>,
    val journeyBooks: SearchBooksBean
) {
    data class TopicBean(val id: Int, val name: String)
}
