/*
 * Binds the studying tab to BookRackPageVm's paging. Pages load from readingData, and the
 * journeyBooks page or the error is posted to contentData.
 */
package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.model.bean.SearchBooksBean
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The bookshelf's "studying" tab: the books being read, a page at a time.
 */
class AtSchoolVm(private val repository: BookRackRepository) : BookRackPageVm() {

    class ContentState(val data: SearchBooksBean? = null, val error: String? = null)

    /**
     * Public var under the shared is_login key; isLogin only reads it.
     */
    var isLoginSucceed by SPDelegate("is_login", false)
    val contentData = MutableLiveData<ContentState>()

    fun isLogin() = isLoginSucceed

    /**
     * True only once a loaded page has reported last as false.
     */
    fun isHaveMoreData() = hasNext()

    fun showNoLoginView(content: String, btn: String) = showLoginView(content, btn)

    /** isFirst covers the page with the loading view; isRefresh starts again at the first page. */
    fun requestData(isFirst: Boolean, isRefresh: Boolean, emptyContent: String, emptyBtn: String) =
        loadPage(isFirst, isRefresh, emptyContent, emptyBtn, { repository.readingData(it) }, { it.journeyBooks }) { books, error ->
            contentData.value = ContentState(books, error)
        }
}
