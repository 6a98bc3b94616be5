/*
 * Fetches a journey's detail, changes its favorite status and fetches its purchase detail through
 * the repository, each inside a coroutine started by launch with the repository call run on
 * Dispatchers.IO. Detail and favorite outcomes both reach viewState as a DetailViewState, so
 * observers tell them apart by which field is set. Purchase outcomes go to detailState. The
 * showLoading flag limits the page-level loading UI of loadDetail to loads before the first
 * success, so later reloads refresh quietly.
 */
package com.minobex.readingjourney.ui.journeydetails

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.JourneyDetailBuyData
import com.minobex.readingjourney.model.bean.JourneyDetailData
import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JourneyDetailViewModel(private val repository: JourneyDetailRepository) : BaseViewModel() {
    val viewState = MutableLiveData<DetailViewState>()
    val detailState = MutableLiveData<BuyDetailState>()

    /** The buy page's package products are ticked. */
    var isPackageSelected = false

    /** The current product is always ticked, so all are ticked exactly when the package is. */
    val isAllSelected get() = isPackageSelected
    private var trackable = true
    /**
     * Cleared only after a successful detail load, so after an error it stays true and a retry
     * shows loading again.
     */
    private var showLoading = true

    /**
     * 获取旅行详情
     */
    fun loadDetail(id: String?) {
        launch {
            if (isShowLoading()) setUiState(loading = true)
            val result = withContext(Dispatchers.IO) {
                // A null id is sent as an empty string rather than skipping the call.
                repository.journeyDetail(id.orEmpty())
            }
            when (result) {
                is Result.Success -> {
                    showJourneyResult(journeyDetailData = result.data)
                    if (isShowLoading()) setUiState(finished = true)
                    // Cleared after the finished state is set, so that first success still ends
                    // the loading UI.
                    setShowLoading(false)
                }

                is Result.Error -> {
                    showJourneyResult(errorMsg = result.errorMsg)
                    // The error message always reaches viewState, but the page-level error state
                    // is shown only while loading is still shown.
                    if (isShowLoading()) setUiState(errorMsg = result.errorMsg)
                }
            }
        }
    }

    /**
     * 收藏旅行
     */
    fun updateFavorite(id: String?, isCancel: Boolean) {
        launch {
            val result = withContext(Dispatchers.IO) {
                repository.journeyFavorite(id.orEmpty(), isCancel)
            }
            when (result) {
                is Result.Success -> showJourneyResult(favorite = true)
                is Result.Error -> showJourneyResult(errorMsg = result.errorMsg)
            }
        }
    }

    private fun showJourneyResult(
        journeyDetailData: JourneyDetailData? = null,
        errorMsg: String? = null,
        favorite: Boolean = false
    ) {
        // Each call replaces the whole state, so arguments left out reset to null or false; a
        // favorite result, for example, carries no detail data.
        viewState.value = DetailViewState(journeyDetailData, errorMsg, favorite)
    }

    /**
     * 获取旅行购买详情
     */
    fun loadJourneyDetail(id: String?) {
        launch {
            // Unlike loadDetail, this shows loading on every call.
            setUiState(loading = true)
            val result = withContext(Dispatchers.IO) {
                repository.buyDetail(id.orEmpty())
            }
            when (result) {
                is Result.Success -> {
                    detailState.value = BuyDetailState(result.data, null)
                    setUiState(finished = true)
                }

                is Result.Error -> {
                    detailState.value = BuyDetailState(null, result.errorMsg)
                    setUiState(errorMsg = result.errorMsg)
                }
            }
        }
    }

    /** The page view is counted once, on the first detail shown, not on each reload. */
    fun isTrackable(): Boolean {
        val first = trackable
        trackable = false
        return first
    }

    open fun isShowLoading(): Boolean {
        return showLoading
    }

    open fun setShowLoading(show: Boolean) {
        showLoading = show
    }

    /**
     * favoriteChanged is true only for a successful favorite update.
     */
    class DetailViewState(val detailData: JourneyDetailData?, val message: String?, val favoriteChanged: Boolean)

    class BuyDetailState(val data: JourneyDetailBuyData?, val message: String?)

}
