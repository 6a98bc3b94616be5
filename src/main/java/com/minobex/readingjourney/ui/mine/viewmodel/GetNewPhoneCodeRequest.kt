/*
 * Requests the new phone's code, passing oldPhoneToken as read at call time.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

class GetNewPhoneCodeRequest(private val model: UpdatePhoneNumModel, private val phone: String) {
    suspend fun execute() = model.repository.getCaptchaChangeMobileNew(phone, model.oldPhoneToken)
}
