package com.minobex.readingjourney.model.bean

/**
 * One page of a bookshelf tab (favourites, reading, have read).
 */
data class BookRackData(val journeyBooks: SearchBooksBean)
