/*
 * Loads the home tab's two data sets through the repository and publishes them as LiveData:
 * refresh fills homeResult, and loadRecommend fills recommendResult while also setting the page
 * status that setLoading starts. The login flag is read from the same is_login key that the login
 * and mine screens use.
 */
package com.minobex.readingjourney.ui.home

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.model.bean.HomeDataBean
import com.minobex.readingjourney.model.repository.HomeRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The home tab's data: banners and textbook cards (homeResult) and the recommended books.
 */
class HomeVM(private val repository: HomeRepository) : BaseViewModel() {

    class HomeResult(val data: HomeDataBean?, val message: String)

    private val isLogin by SPDelegate("is_login", false)

    val homeResult = MutableLiveData<HomeResult>()
    val recommendResult = MutableLiveData<List<BookContentBean>>()

    fun isLoggedIn() = isLogin

    /** Covers the page with the loading view until the recommended books arrive. */
    fun setLoading(loading: Boolean) {
        // Only a true value acts; the loading status is replaced by loadRecommend's result, not by
        // setLoading(false).
        if (loading) statusState.value = StatusState(loading = true)
    }

    fun refresh() {
        launch {
            // An error still posts a HomeResult, with null data and the error text; a success
            // carries an empty message.
            when (val result = repository.loadHomeData()) {
                is Result.Success -> homeResult.value = HomeResult(result.data, "")
                is Result.Error -> homeResult.value = HomeResult(null, result.errorMsg)
            }
        }
    }

    /** On failure the page shows the error view, whose button retries. */
    fun loadRecommend() {
        launch {
            when (val result = repository.loadHomeRecommendData()) {
                is Result.Success -> {
                    // Success replaces the loading status before the books are posted; a null body
                    // posts an empty list.
                    statusState.value = StatusState(empty = true)
                    recommendResult.value = result.data?.journeyBooks ?: emptyList()
                }
                is Result.Error -> statusState.value = StatusState(text = result.errorMsg, message = "")
            }
        }
    }
}
