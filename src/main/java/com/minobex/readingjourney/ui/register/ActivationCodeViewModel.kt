/*
 * Holds the activation-code screen's state. Every edit replaces it with fresh button and input
 * flags, and a verify keeps those flags while adding its result.
 */
package com.minobex.readingjourney.ui.register

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.ActivationRepository

class ActivationCodeViewModel(private val repository: ActivationRepository) : BaseViewModel() {

    /** errorMessage: a failed check ("" for 309, which the screen answers with its dialog). */
    data class UiState(
        val isButtonEnabled: Boolean,
        val hasInput: Boolean,
        val isVerified: Boolean = false,
        val errorMessage: String? = null,
        val errorCode: Int? = null
    )

    val uiState = MutableLiveData<UiState>()

    fun onInputChanged(input: String) {
        /**
         * Blank input disables the button but still counts as input; e.g. "  " gives
         * isButtonEnabled false and hasInput true.
         */
        uiState.value = UiState(input.isNotBlank(), input.isNotEmpty())
    }

    fun verifyCode(code: String) {
        if (code.isBlank()) return
        launch {
            updateDialogState(showDialog = true, progressMessage = "验证中，请稍等...")
            val result = repository.verifyActivitionCode(code.trim())
            updateDialogState(dismissDialog = true)
            // Fields not named in copy carry over, so an earlier error stays in the state until
            // the next edit replaces it.
            val state = uiState.value ?: UiState(true, true)
            uiState.value = when (result) {
                is Result.Success -> state.copy(isVerified = true)
                is Result.Error -> state.copy(
                    errorMessage = if (result.errorCode == 309) "" else result.errorMsg,
                    errorCode = result.errorCode
                )
            }
        }
    }
}
