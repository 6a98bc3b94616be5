/*
 * Submits dubbing data by posting id and module through postVideoSubmit on the shared Retrofit
 * service. loadData wraps requestData in saftApiCall, and executeResponse yields a Result holding
 * a raw JSONObject rather than a bean.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import org.json.JSONObject

/**
 * @Description: 提交配音需要的模型
 */
class DubMediaRepository : BaseRepository() {
    suspend fun loadData(id: String, module: String): Result<JSONObject> {
        return saftApiCall({ requestData(id, module) }, "网络错误")
    }

    private suspend fun requestData(id: String, module: String): Result<JSONObject> {
        val apiService = RetrofitClientImpl.service
        // The two strings are passed in this order, id first and then module.
        var response = apiService.postVideoSubmit(id, module)
        return executeResponse(response)
    }
}
