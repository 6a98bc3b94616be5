/*
 * Registers a user only when the mobile number, password and SMS code are all non-blank. It then
 * shows a loading state and runs the repository call on Dispatchers.IO. On error it shows the
 * message. On success it stores the token, the logged-in flag and the mobile number, then
 * dismisses the loading state.
 */
package com.minobex.readingjourney.ui.register

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RegisterViewModel.registerCoroutine(
    mobileNum: String?,
    password: String?,
    smsCode: String?
) {
    if (mobileNum.isNullOrBlank() || password.isNullOrBlank() || smsCode.isNullOrBlank()) {
        // a field is missing: nothing is sent
    } else {
        showState(isLoading = true, loadingMsg = "注册中，请稍等...")
        val result = withContext(Dispatchers.IO) {
            repository.register(mobileNum, password, smsCode)
        }
        when (result) {
            is Result.Error -> {
                showState(error = result.errorMsg)
                updateRegisterState(
                    hasNetworkRequestComplete = true
                )
            }
            is Result.Success -> {
                // If the success data is null, nothing is saved, but the request is still marked
                // complete below.
                result.data?.run {
                    saveToken(accessToken)
                    setLoggedIn(true)
                    saveMobile(mobileNum)
                }
                // Only the success path re-enables the SMS code button.
                updateRegisterState(
                    hasNetworkRequestComplete = true,
                    enableSmsCodeButton = true
                )
                showState(dismiss = true)
            }
        }
    }
}
