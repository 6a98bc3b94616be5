/*
 * Binds the studied tab to BookRackPageVm's paging. Pages load from hasReadData, and the
 * journeyBooks page or the error is posted to getBookRackResult.
 */
package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.model.bean.SearchBooksBean
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The bookshelf's "studied" tab: the books finished, a page at a time.
 */
class AlreadyStudyVm(private val repository: BookRackRepository) : BookRackPageVm() {

    class BookRackResult(val bookRack: SearchBooksBean? = null, val message: String? = null)

    private var loggedIn by SPDelegate("is_login", false)
    val getBookRackResult = MutableLiveData<BookRackResult>()

    fun isLogin() = loggedIn

    /**
     * Writes through SPDelegate under the is_login key that the other bookshelf view models also
     * read.
     */
    fun setLogin(isLogin: Boolean) {
        loggedIn = isLogin
    }

    /**
     * False before the first successful load, because the base class starts with last set to true.
     */
    fun hasMore() = hasNext()

    fun showLogin(content: String, btn: String) = showLoginView(content, btn)

    /** isFirst covers the page with the loading view; isRefresh starts again at the first page. */
    fun loadBooks(isFirst: Boolean, isRefresh: Boolean, emptyContent: String, emptyBtn: String) =
        loadPage(isFirst, isRefresh, emptyContent, emptyBtn, { repository.hasReadData(it) }, { it.journeyBooks }) { books, message ->
            getBookRackResult.value = BookRackResult(books, message)
        }
}
