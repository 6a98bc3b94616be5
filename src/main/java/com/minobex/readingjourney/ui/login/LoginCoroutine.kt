/*
 * Adds a suspending login to LoginViewModel: it checks input, runs the request on the IO
 * dispatcher, then saves session fields or reports the error through showLoading.
 */
package com.minobex.readingjourney.ui.login

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.loginCoroutine(mobile: String?, password: String?) {
    //参数校验
    if (mobile.isNullOrBlank() || password.isNullOrBlank()) {
        // Null or blank input returns quietly, before any loading tip appears.
        return
    }
    showLoading(loading = true, tipStr = "登录中，请稍等...")
    when (val result = withContext(Dispatchers.IO) {
        loginRequest(
            mobile, password
        )
    }) {
        //成功拿到数据
        is Result.Success -> {
            val data = result.data
            if (data != null) {
                // These fields are set only when the response carries data.
                isLogin = true
                accessToken = data.accessToken
                phone = mobile
            }
            showState(success = true)
            showLoading(dismiss = true)
        }
        //失败获取数据
        is Result.Error -> {
            // Error code 302 goes to errorPass instead of showing the message.
            if (result.errorCode == 302) {
                showLoading(errorPass = 302)
            } else {
                showLoading(error = result.errorMsg)
            }
        }
    }
}
