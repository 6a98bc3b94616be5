/*
 * Verifies the old phone's captcha off the caller's thread; on success it stores the returned
 * token on the model, and it notifies the model either way.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.ChangeMobileOldValidateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckOldPhoneCaptchaBlock(private val model: UpdatePhoneNumModel,
                                private val captcha: String) {
    suspend fun execute() {
        val result: Result<ChangeMobileOldValidateBean> = withContext(Dispatchers.IO) {
            CheckOldPhoneCaptchaRequest(model, captcha).execute()
        }
        // The token is stored before notifying, so code reacting to notifyCheckOldPhone can
        // already read oldPhoneToken.
        if (result is Result.Success) {
            // The token from the old phone check is needed to request the new phone's code
            model.oldPhoneToken = result.data?.token.toString()
            model.notifyCheckOldPhone(true)
        } else if (result is Result.Error) {
            model.notifyCheckOldPhone(false, result.errorMsg)
        }
    }
}
