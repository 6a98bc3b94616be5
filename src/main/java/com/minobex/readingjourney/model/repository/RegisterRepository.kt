/*
 * Wraps two registration requests, one creating an account from mobile, password and SMS code and
 * one asking for that code. Each is a suspend call that goes through the shared Retrofit service
 * and executeResponse inside saftApiCall to return a Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.RegisterBean

class RegisterRepository: BaseRepository() {
    suspend fun register(mobile: String, password: String, smsCode: String): Result<RegisterBean> {
       // The private request function runs inside saftApiCall's lambda, and a fixed message is
       // passed as the second argument.
       return saftApiCall( {
            requestRegister(mobile, password, smsCode)
        },"网络错误")
    }

    private suspend fun requestRegister(mobile: String, password: String, smsCode: String): Result<RegisterBean> {
        val response = RetrofitClientImpl.service.register(mobile, password, smsCode)
        return executeResponse(response)
    }

    suspend fun getSmsCode(mobile: String): Result<String> {
        return saftApiCall( {
            requestGetSmsCode(mobile)
        },"网络错误")
    }

    private suspend fun requestGetSmsCode(mobile: String): Result<String> {
        val response = RetrofitClientImpl.service.captchaRegister(mobile)
        return executeResponse(response)
    }
}
