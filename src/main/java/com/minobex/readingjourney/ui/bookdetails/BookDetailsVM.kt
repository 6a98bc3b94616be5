/*
 * Loads a textbook's details and toggles its favourite state. Each request runs on the IO
 * dispatcher, and its answer is posted back from the launched coroutine. Details land in
 * bookDetailLiveData, which bookDetails exposes read-only. A failed details load goes to the
 * loading-dialog state instead. Favourite answers always reach favoriteLiveData, whether they
 * succeed or fail.
 */
package com.minobex.readingjourney.ui.bookdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.BookDetailsBean
import com.minobex.readingjourney.model.repository.BookSyncRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A textbook's details, shared by the details page and its two list tabs, and its favourite state.
 */
class BookDetailsVM(private val repository: BookSyncRepository) : BaseViewModel() {

    val bookDetailLiveData = MutableLiveData<BaseUiModel<BookDetailsBean>>()

    /** The same details under the name the tabs read. */
    val bookDetails: LiveData<BaseUiModel<BookDetailsBean>> get() = bookDetailLiveData

    val favoriteLiveData = MutableLiveData<FavoriteUiModel>()

    fun loadBookDetail(id: Int) {
        launch {
            // A failure leaves bookDetailLiveData unchanged, so observers of the details see only
            // successful loads.
            when (val result = withContext(Dispatchers.IO) { repository.loadBookDetails(id) }) {
                is Result.Success -> bookDetailLiveData.value = BaseUiModel(result.data)
                is Result.Error -> loadingDialogState.value = DialogState(errorMsg = result.errorMsg)
            }
        }
    }

    /**
     * isCancel is passed straight to the repository; on success the message holds the returned
     * data, and on failure it holds the error text.
     */
    fun journeyFavorite(id: Int, isCancel: Boolean) {
        launch {
            when (val result = withContext(Dispatchers.IO) { repository.journeyFavorite(id, isCancel) }) {
                is Result.Success -> favoriteLiveData.value = FavoriteUiModel(true, result.data)
                is Result.Error -> favoriteLiveData.value = FavoriteUiModel(false, result.errorMsg)
            }
        }
    }

    class FavoriteUiModel(val isSuccess: Boolean, val message: String?)
}
