/*
 * Wraps the shared Retrofit service's mobile-number change endpoints as suspend calls that return
 * Result values. Each public method passes a private method to saftApiCall from BaseRepository,
 * along with the same error message. Each private method calls one service endpoint and hands its
 * response to executeResponse. The class keeps no state of its own.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.ChangeMobileOldValidateBean

class UpdatePhoneNumRepository:BaseRepository() {

    /**
     * Calls the service's getCaptchaChangeMobileOld endpoint with the given number.
     */
    suspend fun getVertifyPhoneCaptcha(
        mobile: String
    ):Result<String> {
      return saftApiCall(
          call = {
              requestVertifyPhoneCaptcha(mobile)
          },
          errorMessage = "网络错误"
      )
    }

    /**
     * The only method here whose Result holds a ChangeMobileOldValidateBean instead of a String;
     * it sends the SMS code without any mobile number.
     */
    suspend fun validateOldMobile(
        smsCode: String
    ):Result<ChangeMobileOldValidateBean> {
        return saftApiCall(
            call = {
                getCaptchaChangeMobileOldValidate(smsCode)
            },
            errorMessage = "网络错误"
        )
    }

    private suspend fun requestVertifyPhoneCaptcha(
        mobile: String
    ):Result<String> {
        val response = RetrofitClientImpl.service.getCaptchaChangeMobileOld(mobile)
        return executeResponse(response)
    }

    private suspend fun getCaptchaChangeMobileOldValidate(
        smsCode: String
    ):Result<ChangeMobileOldValidateBean> {
        val response = RetrofitClientImpl.service.getCaptchaChangeMobileOldValidate(smsCode)
        return executeResponse(response)
    }

    /**
     * Unlike the other requests, this one sends a token along with the mobile number.
     */
    suspend fun getCaptchaChangeMobileNew(
        mobile: String, token: String
    ):Result<String> {
        return saftApiCall(
            call = {
                goGetCaptchaChangeMobileNew(mobile, token)
            },
            errorMessage = "网络错误"
        )
    }

    private suspend fun goGetCaptchaChangeMobileNew(
        mobile: String, token: String
    ):Result<String> {
        val response = RetrofitClientImpl.service.getCaptchaChangeMobileNew(mobile, token)
        return executeResponse(response)
    }

    suspend fun changeMobile(
        mobile: String, smsCode: String
    ):Result<String> {
        return saftApiCall(
            call = {
                goChangeMobile(mobile, smsCode)
            },
            errorMessage = "网络错误"
        )
    }

    private suspend fun goChangeMobile(
        mobile: String, smsCode: String
    ): Result<String> {
        // Sends the number and its SMS code together in one call.
        val response = RetrofitClientImpl.service.goChangeMobile(mobile, smsCode)
        return executeResponse(response)
    }
}
