/*
 * Fetches the app config as a Result<ConfigApiBean>. configApi hands requestConfig to the
 * inherited saftApiCall with a network-error message, and requestConfig calls the shared Retrofit
 * service and converts the reply with executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.ConfigApiBean

class ConfigRepository : BaseRepository() {
    suspend fun configApi(): Result<ConfigApiBean> {
        // The message 网络错误 means "network error".
        return saftApiCall({ requestConfig() }, "网络错误")
    }

    private suspend fun requestConfig(): Result<ConfigApiBean> {
        val apiService = RetrofitClientImpl.service
        var response = apiService.configApi()
        return executeResponse(response)
    }
}
