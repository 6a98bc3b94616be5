/*
 * Fetches a journey's purchase details, product display data and detail data by id, and updates
 * its favorite status. Each public method passes a private request function to the inherited
 * saftApiCall, and each request function converts the raw service response through
 * executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.JourneyBookShowData
import com.minobex.readingjourney.model.bean.JourneyDetailBuyData
import com.minobex.readingjourney.model.bean.JourneyDetailData

class JourneyDetailRepository : BaseRepository() {

    suspend fun buyDetail(id: String): Result<JourneyDetailBuyData> {
        // The request is passed as a lambda, not called here, so saftApiCall decides when it runs;
        // all four methods pass the same message string.
        return saftApiCall({ requestBuyDetail(id) }, "网络错误")
    }

    suspend fun productShow(id: String): Result<JourneyBookShowData> {
        return saftApiCall({ requestProductShow(id) }, "网络错误")
    }

    suspend fun journeyDetail(id: String): Result<JourneyDetailData> {
        return saftApiCall({ requestJourneyDetail(id) }, "网络错误")
    }

    /**
     * isCancel goes unchanged to journeyFavorite with the id, and the payload is typed as a plain
     * String.
     */
    suspend fun journeyFavorite(id: String, isCancel: Boolean): Result<String> {
        return saftApiCall({ requestFavorite(id, isCancel) }, "网络错误")
    }

    /**
     * Suspends on the service call, then unwraps the response; the other three request functions
     * follow the same two steps.
     */
    private suspend fun requestBuyDetail(id: String): Result<JourneyDetailBuyData> {
        val response =
            RetrofitClientImpl.service.journeyBuy(id)
        return executeResponse(response)
    }

    private suspend fun requestProductShow(id: String): Result<JourneyBookShowData> {
        val response =
            RetrofitClientImpl.service.productShow(id)
        return executeResponse(response)
    }

    private suspend fun requestJourneyDetail(id: String): Result<JourneyDetailData> {
        val response =
            RetrofitClientImpl.service.journeyDetail(id)
        return executeResponse(response)
    }

    private suspend fun requestFavorite(id: String, isCancel: Boolean): Result<String> {
        val response =
            RetrofitClientImpl.service.journeyFavorite(id, isCancel)
        return executeResponse(response)
    }

}
