/*
 * Checks for an app version update: checkUpdate passes requestCheckVersion and a fixed message
 * string to the inherited saftApiCall, and executeResponse turns the service reply into a
 * Result<UpdateData>.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.UpdateData

class UpdateRepository : BaseRepository() {

    suspend fun checkUpdate(): Result<UpdateData> {
        return saftApiCall({ requestCheckVersion() }, "网络错误")
    }

    private suspend fun requestCheckVersion(): Result<UpdateData> {
        val service = RetrofitClientImpl.service
        val response = service.checkVersion()
        return executeResponse(response)
    }
}
