/*
 * Sends an activation code to the remote service: the public suspend method passes a lambda that
 * calls the private request method into saftApiCall with a fixed error message, and the private
 * method hands the service's response to executeResponse to get a Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl

class ActivationRepository : BaseRepository() {

    /**
     * 激活码激活
     */
    suspend fun verifyActivitionCode(
        code: String
    ): Result<String> {
        return saftApiCall(
            { requestVerifyActivitionCode(code) },
            errorMessage = "网络错误"
        )
    }

    private suspend fun requestVerifyActivitionCode(code: String): Result<String> {
        return executeResponse(RetrofitClientImpl.service.journeyActivate(code))
    }

}
