/*
 * Fetches book details and sets a book's favorite state through the remote service. Each public
 * suspend method wraps a private request method in saftApiCall with its own error message, and
 * each private method passes the service's response to executeResponse, so callers get a Result
 * rather than the raw response.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.BookDetailsBean

class BookSyncRepository : BaseRepository() {

    suspend fun loadBookDetails(
        id: Int
    ): Result<BookDetailsBean> {
        return saftApiCall(
            { requestBookDetails(id) },
            errorMessage = "网络异常"
        )
    }

    private suspend fun requestBookDetails(id: Int): Result<BookDetailsBean> {
        return executeResponse(RetrofitClientImpl.service.getBookDetailesList(id))
    }


    //收藏
    suspend fun journeyFavorite(id: Int,isCancel:Boolean): Result<String> {
        // One method handles both directions, and the only thing that tells them apart is the
        // isCancel flag, which is passed unchanged to bookFavorite.
        return saftApiCall(
            { requestFavorite(id,isCancel) },
            errorMessage = "网络错误"
        )
    }

    private suspend fun requestFavorite(id: Int,isCancel:Boolean): Result<String> {
        return executeResponse(RetrofitClientImpl.service.bookFavorite(id,isCancel))
    }
}
