/*
 * Runs name searches through the repository on the IO dispatcher and posts loading, result and
 * error through uiState. The page's loading, empty and error views are driven through the UI state
 * only for a search flagged by setRefresh.
 */
package com.minobex.readingjourney.ui.search

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.SearchListData
import com.minobex.readingjourney.model.repository.SearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Searches journey books by name, page by page. A refresh starts again at page 0; each page that
 * arrives moves the next request on by one.
 */
class SearchViewModel(private val repository: SearchRepository) : BaseViewModel() {

    val uiState = MutableLiveData<SearchUiModel>()

    private var pageNum = 0
    /**
     * Starts true, so canLoadMore stays false until a first page has arrived.
     */
    private var isLast = true

    /** Set for a new search (keyboard or retry): that request shows the page's loading and error views. */
    private var showPageState = false

    fun setRefresh(refresh: Boolean) {
        showPageState = refresh
    }

    fun canLoadMore() = !isLast

    fun refreshSearch(name: String, emptyMsg: String) {
        pageNum = 0
        search(name, emptyMsg)
    }

    fun loadMoreSearch(name: String, emptyMsg: String) = search(name, emptyMsg)

    private fun search(name: String, emptyMsg: String) {
        // The page is read before the coroutine runs, and the next page is set from it; e.g. a
        // request for page 2 sets pageNum to 3 when it returns.
        val page = pageNum
        launch {
            if (showPageState) updateUiState(isLoading = true)
            uiState.value = SearchUiModel(showLoading = true)
            when (val result = withContext(Dispatchers.IO) { repository.search(name, page) }) {
                is Result.Success -> {
                    val books = result.data!!.journeyBooks
                    pageNum = page + 1
                    isLast = books.last
                    // Only an empty first page counts as no results; e.g. an empty page 3 still
                    // reports success.
                    if (page == 0 && books.content.isEmpty()) updateUiState(emptyMsg = emptyMsg)
                    else updateUiState(isSuccess = true)
                    uiState.value = SearchUiModel(showSuccess = result.data)
                }
                is Result.Error -> {
                    if (showPageState) updateUiState(errorMsg = result.errorMsg)
                    uiState.value = SearchUiModel(showError = result.errorMsg)
                }
            }
            // Cleared after every request, success or error, so a following load-more stays out of
            // the page's views.
            showPageState = false
        }
    }

    class SearchUiModel(
        val showLoading: Boolean = false,
        val showSuccess: SearchListData? = null,
        val showError: String? = null
    )
}
