/*
 * Loads record data: loadData passes the private request and a fixed error message to saftApiCall,
 * whose Result it returns unchanged.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.RecordData

class RecordRepository : BaseRepository() {
    suspend fun loadData(): Result<RecordData> {
        return saftApiCall(
            { requestRecordData() }, "网络错误"
        )
    }

    private suspend fun requestRecordData(): Result<RecordData> {
        val response = RetrofitClientImpl.service.getRecordData()
        // executeResponse, inherited from BaseRepository, turns the raw service response into the
        // Result<RecordData> that saftApiCall receives.
        return executeResponse(response)
    }

}
