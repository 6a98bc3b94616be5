/*
 * Password recovery: getSmsCode asks the service for a code for the mobile number, then findPwd
 * sends that code with the new password; each public call wraps a private request in saftApiCall.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl

/**
 * 找回密码 的仓库
 */

class FindPwdRepository: BaseRepository() {

    suspend fun findPwd(mobile: String, password: String, smsCode: String):Result<String> {
        // The request is passed as a lambda rather than called here, so saftApiCall controls when
        // it runs.
        return saftApiCall({requestFindPwd(mobile, password, smsCode)},"网络错误")
    }

    private suspend fun requestFindPwd(mobile: String, password: String, smsCode: String): Result<String> {
        val service = RetrofitClientImpl.service
        val response = service.forgetPassword(mobile, password, smsCode)
        return executeResponse(response)
    }

    suspend fun getSmsCode(mobile: String):Result<String> {
        return saftApiCall({requestGetSmsCode(mobile)},"网络错误")
    }

    private suspend fun requestGetSmsCode(mobile: String): Result<String> {
        val service = RetrofitClientImpl.service
        // Same pattern as requestFindPwd, but only the mobile number is sent.
        return executeResponse(service.captchaForgetPassword(mobile))
    }

}
