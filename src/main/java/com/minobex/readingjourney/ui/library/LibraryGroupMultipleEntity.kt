package com.minobex.readingjourney.ui.library

import com.minobex.readingjourney.model.bean.BookContentBean

/**
 * One row of the library list: a group title (type 2) or a book (type 1).
 */
class LibraryGroupMultipleEntity(val type: Int, val title: String? = null, val book: BookContentBean? = null)
