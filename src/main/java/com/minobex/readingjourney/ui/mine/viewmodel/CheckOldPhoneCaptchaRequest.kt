/*
 * Forwards the old phone's captcha to the repository's validateOldMobile check.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

class CheckOldPhoneCaptchaRequest(private val model: UpdatePhoneNumModel,
                                  private val captcha: String) {
    suspend fun execute() = model.repository.validateOldMobile(captcha)
}
