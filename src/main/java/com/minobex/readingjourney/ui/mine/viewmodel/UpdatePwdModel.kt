/*
 * Drives the change-password screen. setPhoneNum must come first, because getCaptchaCode sends the
 * code to whatever phoneNum holds; updatePwd then submits the new password with that code. Each
 * step posts its outcome to its own LiveData.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.UpdatePwdRepository
import com.minobex.readingjourney.ui.login.isPasswordValid

/**
 * Changes the password of the logged-in account with an SMS code sent to its phone.
 */
class UpdatePwdModel(private val repository: UpdatePwdRepository) : BaseViewModel() {

    data class CaptchaState(val isSuccess: Boolean, val msg: String?)

    /** showReset: the reset button stays for another try. */
    data class UpdatePwdState(val isSuccess: Boolean, val msg: String?, val showReset: Boolean)

    private var phoneNum = ""

    val captchaState = MutableLiveData<CaptchaState>()
    val updatePwdState = MutableLiveData<UpdatePwdState>()

    fun setPhoneNum(phone: String) {
        phoneNum = phone
    }

    fun getCaptchaCode() {
        launch {
            val result = repository.getCaptcha(phoneNum)
            // msg is null on success and holds the error text on failure.
            captchaState.value = CaptchaState(result is Result.Success, (result as? Result.Error)?.errorMsg)
        }
    }

    fun updatePwd(password: String, code: String) {
        // A password that fails the local check never reaches the server, and the reset button
        // stays so the user can try again.
        if (!isPasswordValid(password)) {
            updatePwdState.value = UpdatePwdState(false, "密码需为6-16位", true)
            return
        }
        launch {
            val result = repository.changePwd(password, code)
            updatePwdState.value = when (result) {
                is Result.Success -> UpdatePwdState(true, null, false)
                is Result.Error -> UpdatePwdState(false, result.errorMsg, true)
            }
        }
    }
}
