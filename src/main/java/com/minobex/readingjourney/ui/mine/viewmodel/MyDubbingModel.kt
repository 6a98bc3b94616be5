/*
 * Pages through the user's dubbings and deletes them. loadDubbingList keeps pageNum and lastPage
 * between calls, so each call asks for the page after the last one that loaded. Pages go out
 * through the LiveData and load errors through the UI state, while deleteDubbing reports back
 * through a DeleteListener.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.DubbingItemBean
import com.minobex.readingjourney.model.repository.DubbingListRepository
import com.minobex.readingjourney.util.toast

/**
 * "My dubbing": the user's dubbings page by page, and deleting some of them.
 */
class MyDubbingModel(private val repository: DubbingListRepository) : BaseViewModel() {

    /** The rows of the page just loaded. */
    class DubbingListResult(val list: List<DubbingItemBean>?)

    interface DeleteListener {
        fun onDeleteSuccess(ids: String)
    }

    private val dubbingLiveData = MutableLiveData<DubbingListResult>()
    private var pageNum = 0
    private var lastPage = false

    fun getDubbingLiveData(): LiveData<DubbingListResult> = dubbingLiveData

    /** The next page; once the last page is in, an empty one. */
    fun loadDubbingList() {
        // Once the server has marked a page as last, no more requests go out; observers get an
        // empty list instead, which lets a load-more on the screen end.
        if (lastPage) {
            dubbingLiveData.value = DubbingListResult(emptyList())
            return
        }
        launch {
            when (val result = repository.load(pageNum)) {
                is Result.Success -> {
                    val page = result.data!!.dubbingList
                    // pageNum moves on only after a success, so a failed load asks for the same
                    // page next time; e.g. with pages 0 and 1 loaded, the next request is page 2.
                    pageNum++
                    lastPage = page.last
                    dubbingLiveData.value = DubbingListResult(page.content)
                }
                is Result.Error -> updateUiState(errorMsg = result.errorMsg)
            }
        }
    }

    /** Deletes the dubbings of the comma-joined ids; the listener hears the ids once they are gone. */
    fun deleteDubbing(ids: String, context: Context, listener: DeleteListener) {
        launch {
            when (val result = repository.deleteInfo(ids)) {
                is Result.Success -> listener.onDeleteSuccess(ids)
                is Result.Error -> context.toast(result.errorMsg)
            }
        }
    }
}
