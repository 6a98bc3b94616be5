/*
 * Drives a phone-number change in steps: a code is sent to the current phone and checked, a code
 * is sent to the new number, and the number is then changed with that code. Each step runs a block
 * or request class in a coroutine, given this model, and the notify methods post results to three
 * LiveData fields. loadPhoneInfo should run first, as oldPhone is what a failed change reports.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.UpdatePhoneNumRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdatePhoneNumModel(val repository: UpdatePhoneNumRepository) : BaseViewModel() {

    /** isNewPhone: the code went to the new phone (else to the current one). */
    data class SendCaptchaResult(val isNewPhone: Boolean?, val success: Boolean, val message: String?)

    data class CheckCodeResult(val success: Boolean, val message: String?)

    /** The change's result; phone: the account's phone now. */
    data class PhoneState(val success: Boolean, val message: String?, val phone: String)

    var oldPhone = ""
    /** Given by the current phone's code check; asking a code for the new phone needs it. */
    var oldPhoneToken = ""
    /**
     * Set by updatePhone with spaces removed, so notifyChangeNewPhone can report the number that
     * was sent.
     */
    private var newPhone = ""

    val sendCaptchaResult = MutableLiveData<SendCaptchaResult>()
    val checkCodeResult = MutableLiveData<CheckCodeResult>()
    val phoneState = MutableLiveData<PhoneState>()

    fun loadPhoneInfo(phone: String) {
        oldPhone = phone
    }

    fun sendCurrentPhoneCaptcha() = viewModelScope.getVertifyPhoneCode()

    fun checkCurrentPhoneCaptcha(code: String) {
        launch { CheckOldPhoneCaptchaBlock(this@UpdatePhoneNumModel, code).execute() }
    }

    /** The number is sent without the spaces the input puts between its groups. */
    fun sendNewPhoneCaptcha(phone: String) {
        launch { GetNewPhoneCodeBlock(this@UpdatePhoneNumModel, phone.replace(" ", "")).execute() }
    }

    fun updatePhone(phone: String, code: String) {
        newPhone = phone.replace(" ", "")
        launch { ChangeNewPhoneBlock(this@UpdatePhoneNumModel, newPhone, code).execute() }
    }

    fun notifyCheckOldPhone(ok: Boolean, msg: String? = null) {
        checkCodeResult.value = CheckCodeResult(ok, msg)
    }

    fun notifyGetNewPhoneCode(ok: Boolean, msg: String? = null, isNewPhone: Boolean) {
        sendCaptchaResult.value = SendCaptchaResult(isNewPhone, ok, msg)
    }

    fun notifyChangeNewPhone(ok: Boolean, msg: String? = null) {
        // On success the new number is reported (input "138 0000 0000" becomes "13800000000"),
        // otherwise the unchanged oldPhone.
        phoneState.value = PhoneState(ok, msg, if (ok) newPhone else oldPhone)
    }

    fun CoroutineScope.getVertifyPhoneCode() {
        launch {
            // The request runs on the IO dispatcher; the when block resumes on viewModelScope's
            // main dispatcher, where LiveData.value may be set.
            val result = withContext(Dispatchers.IO) { GetOldPhoneCodeRequest(this@UpdatePhoneNumModel).execute() }
            when (result) {
                is Result.Success -> {
                    showState(true, error = false)
                }
                is Result.Error -> {
                    showError(false, result.errorMsg, false)
                }
            }
        }
    }

    private fun showState(loding: Boolean, msg: String? = null, error: Boolean = false) {
        // isNewPhone is always false here, since only the current phone's code uses this path;
        // success is the inverse of error.
        sendCaptchaResult.value = SendCaptchaResult(false, !error, msg)
    }

    private fun showError(loding: Boolean, error: String?, successMsg: Boolean = false) {
        // success comes from successMsg, which the failure path passes as false, and the error
        // text travels as message.
        sendCaptchaResult.value = SendCaptchaResult(false, successMsg, error)
    }
}
