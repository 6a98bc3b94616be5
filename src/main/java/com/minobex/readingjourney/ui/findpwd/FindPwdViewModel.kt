/*
 * Drives a password-reset screen: each input change rebuilds a ViewState that enables the next
 * button and shows the clear icon, while sendCode and resetPassword launch coroutines that call
 * the repository on the IO dispatcher and then publish the outcome. Code requests answer through
 * mViewResult as one-shot ViewResult objects. Reset outcomes close the progress dialog kept by the
 * base class and are copied into mViewState. The phone number is persisted only after a successful
 * reset.
 */
package com.minobex.readingjourney.ui.findpwd

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.FindPwdRepository
import com.minobex.readingjourney.ui.login.isPasswordValid
import com.minobex.readingjourney.ui.login.isPhoneValid
import com.minobex.readingjourney.util.SPDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindPwdViewModel(val repository: FindPwdRepository) : BaseViewModel() {

    /** success: the password was reset, the dialog leads to login; toastMessage: a failed reset. */
    data class ViewState(
        val nextEnabled: Boolean,
        val clearVisible: Boolean,
        val success: Boolean = false,
        val toastMessage: String? = null
    )

    /**
     * A code request's answer. Its message and error code are read once: after consume() they read
     * null, so an observer that gets it again shows them no more.
     */
    class ViewResult(toastMessage: String?, errorCode: Int?, val codeSent: Boolean) {
        /**
         * One-way flag: nothing sets it back to false, so once consumed the message and code stay
         * null for good.
         */
        private var consumed = false
        val toastMessage: String? = toastMessage
            get() = if (consumed) null else field
        val errorCode: Int? = errorCode
            get() = if (consumed) null else field

        fun consume() {
            consumed = true
        }
    }

    /**
     * Written only by saveMobileNum, so it changes only after a reset succeeds.
     */
    private var loginMobile by SPDelegate("login_mobile", "")

    val mViewState = MutableLiveData<ViewState>()
    val mViewResult = MutableLiveData<ViewResult>()

    /**
     * Each call replaces the whole state, so success and toastMessage fall back to their defaults.
     * Confirm is only checked for being non-blank here. For example, a valid phone with a blank
     * code gives nextEnabled false and clearVisible true.
     */
    fun onInputChanged(phone: String, code: String, password: String, confirm: String) {
        mViewState.value = ViewState(
            isPhoneValid(phone) && code.isNotBlank() && isPasswordValid(password) && confirm.isNotBlank(),
            phone.isNotEmpty()
        )
    }

    fun sendCode(phone: String) {
        launch { GetCodeCoroutine(phone)() }
    }

    fun resetPassword(phone: String, password: String, code: String) {
        launch { ResetPwdCoroutine(phone, password, code)() }
    }

    /**
     * codeSent mirrors isSuccess, so every error path posts codeSent false together with either a
     * message or an error code.
     */
    private fun updateCodeUi(isSuccess: Boolean = false, errorCode: Int? = null, errorMsg: String? = null) {
        mViewResult.value = ViewResult(errorMsg, errorCode, isSuccess)
    }

    private suspend fun getSmsCodeCall(phone: String) = repository.getSmsCode(phone)

    private fun beginReset() {
        updateDialogState(showDialog = true, progressMessage = "提交中，请稍等...")
    }

    /**
     * If no input has arrived yet, it copies from ViewState(false, false). success is true only
     * when both flags are true, so a failure yields success false plus the error message as
     * toastMessage.
     */
    private fun updateResetUi(isSuccess: Boolean, shouldNavigateToSmsLogin: Boolean = false, errorMsg: String? = null) {
        updateDialogState(dismissDialog = true)
        val state = mViewState.value ?: ViewState(false, false)
        mViewState.value = state.copy(success = isSuccess && shouldNavigateToSmsLogin, toastMessage = errorMsg)
    }

    private fun saveMobileNum(mobile: String) {
        loginMobile = mobile
    }

    private inner class GetCodeCoroutine(private val phone: String?) {
        suspend operator fun invoke() {
            // A null or blank phone posts a message without any network call.
            if (phone.isNullOrBlank()) {
                updateCodeUi(errorMsg = "请输入手机号")
                return
            }
            val result = withContext(Dispatchers.IO) {
                getSmsCodeCall(phone)
            }
            // A result that is neither Success nor Error posts nothing, so observers get no
            // answer.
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
            // Missing input returns silently: no dialog opens and no message is posted.
            if (mobileNum.isNullOrBlank() || password.isNullOrBlank() || smsCode.isNullOrBlank()) return
            beginReset()
            val result = withContext(Dispatchers.IO) {
                ResetPwdCallCoroutine(mobileNum, password, smsCode).invoke()
            }
            if (result is Result.Success<*>) {
                updateResetUi(isSuccess = true, shouldNavigateToSmsLogin = true)
                // The number is stored only after the success state has been published.
                saveMobileNum(mobileNum)
            } else if (result is Result.Error) {
                updateResetUi(isSuccess = false, errorMsg = result.errorMsg)
            }
        }

        private inner class ResetPwdCallCoroutine(private val mobile: String, private val pwd: String, private val code: String) {
            suspend operator fun invoke(): Result<*> {
                return repository.findPwd(mobile, pwd, code)
            }
        }
    }
}
