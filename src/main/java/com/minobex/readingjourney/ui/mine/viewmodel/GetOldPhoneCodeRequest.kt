/*
 * Requests a verification captcha for the model's stored old phone.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

class GetOldPhoneCodeRequest(private val model: UpdatePhoneNumModel) {
    suspend fun execute() = model.repository.getVertifyPhoneCaptcha(model.oldPhone)
}
