/*
 * Holds the registration screen's state behind two read-only LiveData. registerState carries the
 * button and clear flags from each edit plus the request outcome; codeState carries the SMS-code
 * outcome. register and requestCode start coroutines, and showState drives the shared loading
 * dialog. The token, the login flag and the mobile are written through SPDelegate under the keys
 * shown.
 */
package com.minobex.readingjourney.ui.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.ui.login.isPasswordValid
import com.minobex.readingjourney.ui.login.isPhoneValid
import com.minobex.readingjourney.util.SPDelegate

class RegisterViewModel(val repository: RegisterRepository) : BaseViewModel() {

    /** message: a failed register ("" when the error was already shown). */
    data class RegisterState(
        val isButtonEnabled: Boolean,
        val isClearVisible: Boolean,
        val isSuccess: Boolean = false,
        val message: String? = null
    )

    data class CodeState(val message: String?, val code: Int?, val isCodeSent: Boolean)

    private var accessToken by SPDelegate("access_token", "")
    private var isLogin by SPDelegate("is_login", false)
    private var loginMobile by SPDelegate("login_mobile", "")

    private val registerState = MutableLiveData<RegisterState>()
    private val codeState = MutableLiveData<CodeState>()

    fun registerState(): LiveData<RegisterState> = registerState

    fun codeState(): LiveData<CodeState> = codeState

    fun updateRegisterState(mobile: String, password: String, code: String) {
        // The button needs a valid phone, a valid password and a non-blank code; the clear icon
        // shows for any non-empty mobile.
        registerState.value = RegisterState(
            isPhoneValid(mobile) && isPasswordValid(password) && code.isNotBlank(), mobile.isNotEmpty()
        )
    }

    /**
     * After a register request: a success (enableSmsCodeButton), else a failure whose message the
     * loading state has already shown.
     */
    fun updateRegisterState(hasNetworkRequestComplete: Boolean = false, enableSmsCodeButton: Boolean = false) {
        // Keeps the flags from the last edit and sets only the outcome. Traced: (true, false)
        // gives isSuccess false and message ""; (true, true) gives isSuccess true and message
        // null; the defaults give false and null.
        val state = registerState.value ?: RegisterState(false, false)
        registerState.value = state.copy(
            isSuccess = enableSmsCodeButton,
            message = if (hasNetworkRequestComplete && !enableSmsCodeButton) "" else null
        )
    }

    fun register(mobile: String, password: String, code: String) {
        launch { registerCoroutine(mobile, password, code) }
    }

    fun requestCode(mobile: String) {
        launch { getCodeCoroutine(mobile) }
    }

    fun updateCodeState(errorMsg: String? = null, errorCode: Int? = null, isSuccess: Boolean = false) {
        codeState.value = CodeState(errorMsg, errorCode, isSuccess)
    }

    /**
     * Suspends for the repository's SMS-code result without touching any state; updating codeState
     * is left to the caller.
     */
    suspend fun requestGetSmsCode(mobile: String): Result<String> = repository.getSmsCode(mobile)

    /**
     * Each flag is applied in turn, so one call can show the dialog, show an error and then
     * dismiss, with dismiss always last.
     */
    fun showState(isLoading: Boolean = false, loadingMsg: String? = null, error: String? = null, dismiss: Boolean = false) {
        if (isLoading) updateDialogState(showDialog = true, progressMessage = loadingMsg)
        if (error != null) loadingDialogState.value = DialogState(errorMsg = error)
        if (dismiss) updateDialogState(dismissDialog = true)
    }

    fun saveToken(token: String) {
        accessToken = token
    }

    fun setLoggedIn(loggedIn: Boolean) {
        isLogin = loggedIn
    }

    fun saveMobile(mobile: String) {
        loginMobile = mobile
    }
}
