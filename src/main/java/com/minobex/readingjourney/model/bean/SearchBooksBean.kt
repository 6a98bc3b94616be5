package com.minobex.readingjourney.model.bean

import java.io.Serializable

/**
 * One page of journey books (search, library, bookshelf).
 */
data class SearchBooksBean(
    override val content: List<BookContentBean>,
    val first: Boolean,
    override val last: Boolean,
    val totalElements: Int
) : Serializable, Page
