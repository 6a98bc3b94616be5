/*
 * Pages through the library's books for LibraryFragment. loadBooks requests the page held in page,
 * and each success advances page and updates last from the response. A refresh starts again at
 * page 0 under the loading status, and the fragment asks for later pages only while hasMore holds.
 */
package com.minobex.readingjourney.ui.library

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.JourneyListData
import com.minobex.readingjourney.model.repository.LibraryRepository

/**
 * The library's filters (levels, topics) and its books, one page at a time.
 */
class LibraryViewModel(private val repository: LibraryRepository) : BaseViewModel() {

    /** A page of books; isRefresh means it replaces the list (the first page). */
    class LibraryState(val data: JourneyListData? = null, val isRefresh: Boolean = false, val message: String? = null)

    val libraryState = MutableLiveData<LibraryState>()

    private var page = 0
    /**
     * True until the first successful page, so hasMore is false before any load.
     */
    private var last = true
    /**
     * Set for the length of a request, so hasMore blocks a second next-page call.
     */
    private var loading = false

    fun hasMore() = !last && !loading

    /** The first page (isRefresh, under the page's loading view) or the next one. */
    fun loadBooks(level: Int?, topics: String, isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
            statusState.value = StatusState(loading = true)
        }
        loading = true
        launch {
            val result = repository.journeyList(level, topics, page)
            loading = false
            when (result) {
                is Result.Success -> {
                    // After pages 0 and 1 succeed, page is 2 and the next call asks for page 2; a
                    // failed request leaves page unchanged, so a retry asks for the same page.
                    page++
                    last = result.data!!.journeyBooks.last
                    statusState.value = StatusState(empty = true)
                    libraryState.value = LibraryState(result.data, isRefresh)
                }
                is Result.Error ->
                    if (isRefresh) statusState.value = StatusState(text = result.errorMsg, message = "")
                    else libraryState.value = LibraryState(message = result.errorMsg)
            }
        }
    }
}
