/*
 * Requests version-update data: checkUpdate passes requestCheckVersion as a lambda, with a fixed
 * error message, to saftApiCall, and requestCheckVersion turns the service response into a Result
 * through executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.UpdateData

class SettingRepository: BaseRepository()  {

    suspend fun checkUpdate(): Result<UpdateData> {
        return saftApiCall({requestCheckVersion()},"网络错误")
    }
    private suspend fun requestCheckVersion(): Result<UpdateData>{
        val response = RetrofitClientImpl.service.checkVersion()
        return executeResponse(response)
    }
}
