/*
 * Fetches a change-password captcha for a mobile number and submits a new password through the
 * shared RetrofitClientImpl service. Each public suspend method passes its private request
 * function and a fixed message string to the inherited saftApiCall. The private function makes the
 * service call and converts the response with executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl

class UpdatePwdRepository : BaseRepository() {

    suspend fun getCaptcha(mobile: String): Result<String> {
        return saftApiCall({ requestCaptcha(mobile) }, "网络错误")
    }

    private suspend fun requestCaptcha(mobile: String): Result<String> {
        val service = RetrofitClientImpl.service
        val response = service.getCaptchaChangePwd(mobile)
        return executeResponse(response)
    }

    /**
     * pwd and smsCode go to the service exactly as given, because nothing here checks, trims or
     * encodes them.
     */
    suspend fun changePwd(pwd: String, smsCode: String): Result<String> {
        return saftApiCall({ goChangePwd(pwd, smsCode) }, "网络错误")
    }

    private suspend fun goChangePwd(pwd: String, smsCode: String): Result<String> {
        val service = RetrofitClientImpl.service
        val response = service.goChangePwd(pwd, smsCode)
        return executeResponse(response)
    }
}
