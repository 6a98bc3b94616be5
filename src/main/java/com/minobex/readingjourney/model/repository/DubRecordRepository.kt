/*
 * Fetches one dubbing record by id: loadData hands requestData, which calls the Retrofit service
 * and converts its response with executeResponse, to the inherited saftApiCall.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.DubRecordBean

class DubRecordRepository : BaseRepository() {

    suspend fun loadData(id:String): Result<DubRecordBean> {

        return saftApiCall(
            call = { requestData(id) },
            errorMessage = "网络错误"
        )


    }

    private suspend fun requestData(id:String): Result<DubRecordBean> {
        // The id reaches the service unchanged; nothing here checks it for being empty or
        // malformed.
        val responseData = RetrofitClientImpl.service.getDubbingQuestionData(id)
        return executeResponse(responseData)
    }
}
