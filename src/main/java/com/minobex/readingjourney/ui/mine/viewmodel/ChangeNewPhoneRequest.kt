/*
 * Forwards the new phone number and SMS code to the repository's changeMobile call.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

class ChangeNewPhoneRequest(private val model: UpdatePhoneNumModel,
                            private val phone: String, private val smsCode: String) {
    suspend fun execute() = model.repository.changeMobile(phone, smsCode)
}
