/*
 * Requests an SMS code for a mobile number. A null or blank number fails locally and sends no
 * request. Otherwise the request runs on Dispatchers.IO, and each outcome is reported through
 * updateCodeState.
 */
package com.minobex.readingjourney.ui.register

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RegisterViewModel.getCodeCoroutine(mobileNum: String?) {
    if (mobileNum.isNullOrBlank()) {
        updateCodeState(errorMsg = "请输入手机号")
    } else {
        val result = withContext(Dispatchers.IO) {
            requestGetSmsCode(mobileNum)
        }
        when (result) {
            is Result.Error -> {
                // Error code 303 is passed on as a code with no message, while every other error
                // passes only its message.
                if (result.errorCode == 303) {
                    updateCodeState(errorCode = 303)
                } else {
                    updateCodeState(errorMsg = result.errorMsg)
                }
            }
            is Result.Success -> {
                updateCodeState(isSuccess = true)
            }
        }
    }
}
