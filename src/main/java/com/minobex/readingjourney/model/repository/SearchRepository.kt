/*
 * Runs a paged search by name: search hands requestSearch to saftApiCall with a fixed message, and
 * requestSearch calls the shared Retrofit service's journeySearch and turns its response into a
 * Result through executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.SearchListData

class SearchRepository: BaseRepository() {
    suspend fun search(name: String, pageNum: Int): Result<SearchListData> {
        return saftApiCall( {
            requestSearch(name, pageNum)
        },"网络错误")
    }

    private suspend fun requestSearch(name: String, pageNum: Int): Result<SearchListData> {
        val response = RetrofitClientImpl.service.journeySearch(name, pageNum)
        return executeResponse(response)
    }
}
