package com.minobex.readingjourney.ui.bookrack.vm

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.Page

/**
 * A bookshelf tab's list, a page at a time, with its loading, empty, error and logged-out views.
 */
abstract class BookRackPageVm : BaseViewModel() {

    private var page = 0
    private var last = true

    protected fun hasNext() = !last

    protected fun showLoginView(content: String, btn: String) {
        statusState.value = StatusState(action = content, message = btn)
    }

    /**
     * cover puts the loading view over the page (and the error view on failure); restart goes back
     * to the first page, whose being empty shows the empty view. [done] gets the page or the error.
     */
    protected fun <R : Any, P : Page> loadPage(
        cover: Boolean, restart: Boolean, emptyContent: String, emptyBtn: String,
        load: suspend (Int) -> Result<R>, pageOf: (R) -> P, done: (P?, String?) -> Unit
    ) {
        if (restart) page = 0
        if (cover) statusState.value = StatusState(loading = true)
        launch {
            when (val result = load(page)) {
                is Result.Success -> {
                    val books = pageOf(result.data!!)
                    page++
                    last = books.last
                    statusState.value = if (restart && books.content.isEmpty()) {
                        StatusState(action = emptyContent, message = emptyBtn)
                    } else {
                        StatusState(empty = true)
                    }
                    done(books, null)
                }
                is Result.Error -> {
                    if (cover) statusState.value = StatusState(text = result.errorMsg, message = "")
                    done(null, result.errorMsg)
                }
            }
        }
    }
}
