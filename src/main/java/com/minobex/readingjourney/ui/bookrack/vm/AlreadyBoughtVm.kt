package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.HasBoughtData
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The bookshelf's "bought" tab: the products bought, a page at a time.
 */
class AlreadyBoughtVm(private val repository: BookRackRepository) : BaseViewModel() {

    class AlreadyBoughtState(val bean: HasBoughtData? = null, val message: String? = null)

    var isLoggedIn by SPDelegate("is_login", false)
    private val state = MutableLiveData<AlreadyBoughtState>()
    private var page = 0
    private var last = true

    fun stateLiveData(): LiveData<AlreadyBoughtState> = state

    fun hasNextPage() = !last

    fun showNotLogin(content: String, btn: String) {
        statusState.value = StatusState(action = content, message = btn)
    }

    /**
     * isRefresh covers the page with the loading view (and the error view on failure); isFirst
     * starts again at the first page, whose being empty shows the empty view.
     */
    fun loadBought(isRefresh: Boolean, isFirst: Boolean, emptyInfo: String, emptyBtn: String) {
        if (isFirst) page = 0
        if (isRefresh) statusState.value = StatusState(loading = true)
        launch {
            when (val result = repository.hasBoughtData(page)) {
                is Result.Success -> {
                    val bought = result.data!!
                    page++
                    last = bought.last
                    statusState.value = if (isFirst && bought.content.isEmpty()) {
                        StatusState(action = emptyInfo, message = emptyBtn)
                    } else {
                        StatusState(empty = true)
                    }
                    state.value = AlreadyBoughtState(bean = bought)
                }
                is Result.Error -> {
                    if (isRefresh) statusState.value = StatusState(text = result.errorMsg, message = "")
                    state.value = AlreadyBoughtState(message = result.errorMsg)
                }
            }
        }
    }
}
