/*
 * Requests an SMS code for the new phone off the caller's thread and reports the result to the
 * model as the new-phone case.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetNewPhoneCodeBlock(private val model: UpdatePhoneNumModel, private val phone: String) {
    suspend fun execute() {
        // Relies on model.oldPhoneToken, which CheckOldPhoneCaptchaBlock sets on success.
        val result: Result<String> = withContext(Dispatchers.IO) {
            GetNewPhoneCodeRequest(model, phone).execute()
        }
        if (result is Result.Success<*>) {
            model.notifyGetNewPhoneCode(true, isNewPhone = true)
        } else if (result is Result.Error) {
            model.notifyGetNewPhoneCode(false, result.errorMsg, true)
        }
    }
}
