package com.minobex.readingjourney.ui.findpwd

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindPwdViewModel {

    private inner class GetCodeCoroutine(private val photo: String?) {
        suspend operator fun invoke() {
            // A null or blank number shows a prompt and skips the network call.
            if (photo.isNullOrBlank()) {
                updateCodeUi(errorMsg = "请输入手机号")
                return
            }
            // The call runs on the IO dispatcher, and the UI is updated back on the caller's
            // context.
            val result = withContext(Dispatchers.IO) {
                getSmsCodeCall(photo)
            }
            // A result that is neither Success nor Error leaves the code UI unchanged.
            if (result is Result.Success<*>) {
                updateCodeUi(isSuccess = true)
            } else if (result is Result.Error) {
                // Error code 302 is handed to the UI as a code instead of a message
                if (result.errorCode == 302) {
                    updateCodeUi(errorCode = result.errorCode)
                } else {
                    updateCodeUi(errorMsg = result.errorMsg)
                }
            }
        }
    }

    private inner class ResetPwdCoroutine(private val mobileNum: String?, private val password: String?, private val smsCode: String?) {

        suspend operator fun invoke() {
            // Any null or blank field returns silently, with no UI update and no call to
            // beginReset.
            if (mobileNum.isNullOrBlank() || password.isNullOrBlank() || smsCode.isNullOrBlank()) return
            beginReset()
            val result = withContext(Dispatchers.IO) {
                ResetPwdCallCoroutine(mobileNum, password, smsCode).invoke()
            }
            if (result is Result.Success<*>) {
                updateResetUi(isSuccess = true, shouldNavigateToSmsLogin = true)
                // The mobile number is saved only after a successful reset.
                saveMobileNum(mobileNum)
            } else if (result is Result.Error) {
                updateResetUi(isSuccess = true, errorMsg = result.errorMsg)
            }
        }

        private inner class ResetPwdCallCoroutine(private val mobile: String, private val pwd: String, private val code: String) {
            suspend operator fun invoke(): Result<*> {
                return repository.findPwd(mobile, pwd, code)
            }
        }
    }
}
