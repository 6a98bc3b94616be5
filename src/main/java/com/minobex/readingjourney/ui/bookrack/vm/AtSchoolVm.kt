package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.SearchBooksBean
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The bookshelf's "studying" tab: the books being read, a page at a time.
 */
class AtSchoolVm(private val repository: BookRackRepository) : BaseViewModel() {

    class ContentState(val data: SearchBooksBean? = null, val error: String? = null)

    var isLoginSucceed by SPDelegate("is_login", false)
    val contentData = MutableLiveData<ContentState>()
    private var page = 0
    private var last = true

    fun isLogin() = isLoginSucceed

    fun isHaveMoreData() = !last

    fun showNoLoginView(content: String, btn: String) {
        statusState.value = StatusState(action = content, message = btn)
    }

    /**
     * isFirst covers the page with the loading view (and the error view on failure); isRefresh
     * starts again at the first page, whose being empty shows the empty view.
     */
    fun requestData(isFirst: Boolean, isRefresh: Boolean, emptyContent: String, emptyBtn: String) {
        if (isRefresh) page = 0
        if (isFirst) statusState.value = StatusState(loading = true)
        launch {
            when (val result = repository.readingData(page)) {
                is Result.Success -> {
                    val books = result.data!!.journeyBooks
                    page++
                    last = books.last
                    statusState.value = if (isRefresh && books.content.isEmpty()) {
                        StatusState(action = emptyContent, message = emptyBtn)
                    } else {
                        StatusState(empty = true)
                    }
                    contentData.value = ContentState(data = books)
                }
                is Result.Error -> {
                    if (isFirst) statusState.value = StatusState(text = result.errorMsg, message = "")
                    contentData.value = ContentState(error = result.errorMsg)
                }
            }
        }
    }
}
