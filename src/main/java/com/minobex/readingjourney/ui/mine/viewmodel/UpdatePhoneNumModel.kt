package com.minobex.readingjourney.ui.mine.viewmodel

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdatePhoneNumModel {

    /**
     * Member extension: the launched job belongs to the caller's scope and is cancelled with it.
     */
    fun CoroutineScope.getVertifyPhoneCode() {
        launch {
            // The request runs on the IO dispatcher; the result is handled back on the dispatcher
            // of the caller's scope.
            val result = withContext(Dispatchers.IO) { GetOldPhoneCodeRequest() }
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
    }

    private fun showError(loding: Boolean, error: String?, successMsg: Boolean = false) {
    }
}
