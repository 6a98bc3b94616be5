/*
 * Binds the bought tab to BookRackPageVm's paging. Pages load from hasBoughtData, and each page or
 * error is posted to state as an AlreadyBoughtState.
 */
package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.model.bean.HasBoughtData
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The bookshelf's "bought" tab: the products bought, a page at a time.
 */
class AlreadyBoughtVm(private val repository: BookRackRepository) : BookRackPageVm() {

    class AlreadyBoughtState(val bean: HasBoughtData? = null, val message: String? = null)

    /**
     * Delegated to SPDelegate under is_login, and writable through this var.
     */
    var isLoggedIn by SPDelegate("is_login", false)
    private val state = MutableLiveData<AlreadyBoughtState>()

    fun stateLiveData(): LiveData<AlreadyBoughtState> = state

    /**
     * False until a page has loaded; after that it is the opposite of that page's last flag.
     */
    fun hasNextPage() = hasNext()

    fun showNotLogin(content: String, btn: String) = showLoginView(content, btn)

    /** isRefresh covers the page with the loading view; isFirst starts again at the first page. */
    fun loadBought(isRefresh: Boolean, isFirst: Boolean, emptyInfo: String, emptyBtn: String) =
        loadPage(isRefresh, isFirst, emptyInfo, emptyBtn, { repository.hasBoughtData(it) }, { it }) { bean, message ->
            state.value = AlreadyBoughtState(bean, message)
        }
}
