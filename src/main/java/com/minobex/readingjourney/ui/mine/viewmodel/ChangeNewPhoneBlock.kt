/*
 * Submits the new phone number and SMS code off the caller's thread, then reports the outcome to
 * the model.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeNewPhoneBlock(private val model: UpdatePhoneNumModel,
                          private val phone: String, private val smsCode: String) {
    suspend fun execute() {
        // withContext suspends until the request returns; the notify calls below run back on the
        // caller's dispatcher.
        val result = withContext(Dispatchers.IO) {
            ChangeNewPhoneRequest(model, phone, smsCode).execute()
        }
        if (result is Result.Success<*>) {
            model.notifyChangeNewPhone(true)
        } else if (result is Result.Error) {
            model.notifyChangeNewPhone(false, result.errorMsg)
        }
    }
}
