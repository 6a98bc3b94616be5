package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.SearchBooksBean
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The bookshelf's "studied" tab: the books finished, a page at a time.
 */
class AlreadyStudyVm(private val repository: BookRackRepository) : BaseViewModel() {

    class BookRackResult(val bookRack: SearchBooksBean? = null, val message: String? = null)

    private var loggedIn by SPDelegate("is_login", false)
    val getBookRackResult = MutableLiveData<BookRackResult>()
    private var page = 0
    private var last = true

    fun isLogin() = loggedIn

    fun setLogin(isLogin: Boolean) {
        loggedIn = isLogin
    }

    fun hasMore() = !last

    fun showLogin(content: String, btn: String) {
        statusState.value = StatusState(action = content, message = btn)
    }

    /**
     * isFirst covers the page with the loading view (and the error view on failure); isRefresh
     * starts again at the first page, whose being empty shows the empty view.
     */
    fun loadBooks(isFirst: Boolean, isRefresh: Boolean, emptyContent: String, emptyBtn: String) {
        if (isRefresh) page = 0
        if (isFirst) statusState.value = StatusState(loading = true)
        launch {
            when (val result = repository.hasReadData(page)) {
                is Result.Success -> {
                    val books = result.data!!.journeyBooks
                    page++
                    last = books.last
                    statusState.value = if (isRefresh && books.content.isEmpty()) {
                        StatusState(action = emptyContent, message = emptyBtn)
                    } else {
                        StatusState(empty = true)
                    }
                    getBookRackResult.value = BookRackResult(bookRack = books)
                }
                is Result.Error -> {
                    if (isFirst) statusState.value = StatusState(text = result.errorMsg, message = "")
                    getBookRackResult.value = BookRackResult(message = result.errorMsg)
                }
            }
        }
    }
}
