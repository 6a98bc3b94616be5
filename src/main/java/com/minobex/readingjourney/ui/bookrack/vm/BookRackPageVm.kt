/*
 * Keeps the next page index and the last flag for a bookshelf tab, and drives the tab's status
 * view through statusState. Subclasses pass loadPage a fetch for a page index, a way to pull the
 * Page out of the answer, and a callback for the result.
 */
package com.minobex.readingjourney.ui.bookrack.vm

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.Page

/**
 * A bookshelf tab's list, a page at a time, with its loading, empty, error and logged-out views.
 */
abstract class BookRackPageVm : BaseViewModel() {

    /**
     * Index of the next page to fetch: 0 before any load.
     */
    private var page = 0
    /**
     * Starts true, so hasNext is false until a page arrives.
     */
    private var last = true

    protected fun hasNext() = !last

    protected fun showLoginView(content: String, btn: String) {
        statusState.value = StatusState(action = content, message = btn)
    }

    /**
     * cover puts the loading view over the page (and the error view on failure); restart goes back
     * to the first page, whose being empty shows the empty view. The page count moves only when a
     * page has come, so a failed load, a restart too, leaves it at the pages shown. [done] gets the
     * page or the error.
     */
    protected fun <R : Any, P : Page> loadPage(
        cover: Boolean, restart: Boolean, emptyContent: String, emptyBtn: String,
        load: suspend (Int) -> Result<R>, pageOf: (R) -> P, done: (P?, String?) -> Unit
    ) {
        val from = if (restart) 0 else page
        if (cover) statusState.value = StatusState(loading = true)
        launch {
            when (val result = load(from)) {
                is Result.Success -> {
                    val books = pageOf(result.data!!)
                    // Worked example: with page at 2 and restart false, from is 2 and success sets
                    // page to 3; a restart that succeeds sets it to 1.
                    page = from + 1
                    last = books.last
                    // Only a restart can show the empty view; an empty later page still gets
                    // StatusState(empty = true).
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
