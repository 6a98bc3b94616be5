/*
 * Fetches bookshelf pages and toggles a favorite through RetrofitClientImpl.service. Each public
 * suspend method passes a private request lambda to saftApiCall from BaseRepository, with the same
 * message string. Each private method calls one service endpoint and turns the response into a
 * typed Result with executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.BookRackData
import com.minobex.readingjourney.model.bean.HasBoughtData

/***
 *
 * @desc: 书架
 */
class BookRackRepository : BaseRepository() {

    /**
     * Bought items come back as HasBoughtData, while the read, reading and collect lists use
     * BookRackData.
     */
    suspend fun hasBoughtData(pageNum: Int) = saftApiCall(
        { requestHasBoughtData(pageNum) }, "网络错误"
    )

    suspend fun hasReadData(pageNum: Int) = saftApiCall(
        { requestHasReadData(pageNum) }, "网络错误"
    )

    suspend fun readingData(pageNum: Int) = saftApiCall(
        { requestReadingData(pageNum) }, "网络错误"
    )

    suspend fun collectData(pageNum: Int) = saftApiCall(
        { requestCollectData(pageNum) }, "网络错误"
    )

    /**
     * isCancel goes to the service unchanged, and the Result carries a String rather than a list
     * bean.
     */
    suspend fun journeyFavorite(id: String, isCancel: Boolean) = saftApiCall(
        { requestFavorite(id, isCancel) }, "网络错误"
    )

    private suspend fun requestHasBoughtData(pageNum: Int): Result<HasBoughtData> {
        // pageNum is passed straight through, with no bounds check here.
        val response = RetrofitClientImpl.service.bookShelfBought(pageNum)
        return executeResponse(response)
    }

    private suspend fun requestHasReadData(pageNum: Int): Result<BookRackData> {
        val response = RetrofitClientImpl.service.bookShelfHaveRead(pageNum)
        return executeResponse(response)
    }

    private suspend fun requestReadingData(pageNum: Int): Result<BookRackData> {
        val response = RetrofitClientImpl.service.bookShelfReading(pageNum)
        return executeResponse(response)
    }

    private suspend fun requestCollectData(pageNum: Int): Result<BookRackData> {
        // collectData is served by the bookShelfFavorite endpoint.
        val response = RetrofitClientImpl.service.bookShelfFavorite(pageNum)
        return executeResponse(response)
    }

    private suspend fun requestFavorite(id: String, isCancel: Boolean): Result<String> {
        val response = RetrofitClientImpl.service.journeyFavorite(id, isCancel)
        return executeResponse(response)
    }
}
