package com.minobex.readingjourney.ui.journeydetails

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.JourneyDetailData
import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JourneyDetailViewModel : BaseViewModel() {
    private val repository by lazy { JourneyDetailRepository() }

    /**
     * 获取旅行详情
     */
    fun journeyDetail(id: String) {
        launch {
            if (isShowLoading()) setUiState(loading = true)
            val result = withContext(Dispatchers.IO) {
                repository.journeyDetail(id)
            }
            when (result) {
                is Result.Success -> {
                    showJourneyResult(journeyDetailData = result.data)
                    // Checked before the flag is cleared so the call that showed loading also
                    // reports finished.
                    if (isShowLoading()) setUiState(finished = true)
                    // Only a success clears the flag, so later calls skip the loading state while
                    // a failed load keeps it for a retry.
                    setShowLoading(false)
                }

                is Result.Error -> {
                    showJourneyResult(errorMsg = result.errorMsg)
                    if (isShowLoading()) setUiState(errorMsg = result.errorMsg)
                }
            }
        }
    }

    /**
     * 收藏旅行
     */
    fun journeyFavorite(id: String, isCancel: Boolean) {
        launch {
            val result = withContext(Dispatchers.IO) {
                repository.journeyFavorite(id, isCancel)
            }
            when (result) {
                is Result.Success -> showJourneyResult(favorite = true)
                is Result.Error -> showJourneyResult(errorMsg = result.errorMsg)
            }
        }
    }

    /**
     * Every argument has a default, so each caller passes only what it has.
     */
    private fun showJourneyResult(
        journeyDetailData: JourneyDetailData? = null,
        errorMsg: String? = null,
        favorite: Boolean = false
    ) {

    }

    open fun isShowLoading(): Boolean {
        return false
    }

    open fun setShowLoading(show: Boolean) {
    }

}
