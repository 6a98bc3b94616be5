/*
 * Fetches a product's book show data by id and posts the outcome to bookShowResult as a
 * BookShowState.
 */
package com.minobex.readingjourney.ui.journeydetails

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.JourneyBookShowData
import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The books of a product, for the book show page and the journey list.
 */
class JourneyBookShowViewModel(private val repository: JourneyDetailRepository) : BaseViewModel() {
    val bookShowResult = MutableLiveData<BookShowState>()

    fun requestBookShow(id: String) {
        launch {
            // The repository call runs on the IO dispatcher; the result is posted after
            // withContext returns to the launching context.
            val result = withContext(Dispatchers.IO) {
                repository.productShow(id)
            }
            when (result) {
                is Result.Success -> bookShowResult.value = BookShowState(result.data, null)
                is Result.Error -> bookShowResult.value = BookShowState(null, result.errorMsg)
            }
        }
    }

    /**
     * message is null on success and data is null on error, so observers check message to tell the
     * two apart, since a success can also carry null data.
     */
    class BookShowState(val data: JourneyBookShowData?, val message: String?)
}
