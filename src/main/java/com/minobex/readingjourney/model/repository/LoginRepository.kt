/*
 * Fetches login data as a Result by wrapping a Retrofit service call in the inherited saftApiCall
 * and executeResponse helpers.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.LoginBean

class LoginRepository : BaseRepository() {

    //调取登录接口
    suspend fun login(mobile: String, password: String): Result<LoginBean> = saftApiCall(
        { requestLogin(mobile, password) },
        "网络错误"
    )

    /**
     * Runs only when saftApiCall invokes the lambda in login, so the network call starts inside
     * that wrapper.
     */
    private suspend fun requestLogin(mobile: String, password: String): Result<LoginBean> =
        executeResponse(
            RetrofitClientImpl.service.login(
                mobile,
                password
            )
        )
}
