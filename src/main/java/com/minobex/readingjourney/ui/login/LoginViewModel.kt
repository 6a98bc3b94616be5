/*
 * Validates the login inputs, requests login and the update check through two repositories, and
 * turns their outcomes into LiveData for the login screen. onInputChanged drives the login button
 * and the clear button, showLoading feeds the base dialog and uiState, and showState records the
 * login outcome while keeping the last button state. Login data is held in SPDelegate properties
 * under keys shared with other screens, such as is_login.
 */
package com.minobex.readingjourney.ui.login

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.LoginBean
import com.minobex.readingjourney.model.bean.UpdateData
import com.minobex.readingjourney.model.repository.LoginRepository
import com.minobex.readingjourney.model.repository.UpdateRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * A mainland mobile number: 11 digits starting with 1.
 */
internal fun isPhoneValid(phone: String) = phone.matches(Regex("1\\d{10}"))

/**
 * A password of 6 to 16 characters.
 */
internal fun isPasswordValid(password: String) = password.length in 6..16

class LoginViewModel(
    private val loginRepository: LoginRepository,
    private val updateRepository: UpdateRepository
) : BaseViewModel() {

    /** enabled: the login button; clearVisible: the phone's clear button; loggedIn: logged in. */
    data class LoginState(val enabled: Boolean, val clearVisible: Boolean, val loggedIn: Boolean = false)

    data class UiState(val errorCode: Int?, val error: String?)

    var isLogin by SPDelegate("is_login", false)
    var accessToken by SPDelegate("access_token", "")
    var phone by SPDelegate("login_mobile", "")

    val loginState = MutableLiveData<LoginState>()
    val uiState = MutableLiveData<UiState>()
    val updateData = MutableLiveData<UpdateData>()

    fun loadData() {
        launch {
            val result = updateRepository.checkUpdate()
            // Only a successful check with a body posts updateData; errors are dropped without
            // notice.
            if (result is Result.Success) result.data?.let { updateData.value = it }
        }
    }

    fun onInputChanged(phone: String, password: String) {
        // Both checks must pass for the button; a valid number with a 5-character password leaves
        // it disabled, while the clear button shows for any non-empty phone.
        loginState.value = LoginState(isPhoneValid(phone) && isPasswordValid(password), phone.isNotEmpty())
    }

    fun login(phone: String, password: String) {
        launch { loginCoroutine(phone, password) }
    }

    suspend fun loginRequest(phone: String, password: String): Result<LoginBean> =
        loginRepository.login(phone, password)

    /**
     * The loading dialog with its text, or dismissed; an error is toasted, while a code the screen
     * answers itself (errorPass) goes to uiState alone.
     */
    fun showLoading(
        loading: Boolean = false, tipStr: String? = null, dismiss: Boolean = false,
        errorPass: Int? = null, error: String? = null
    ) {
        if (loading) updateDialogState(showDialog = true, progressMessage = tipStr)
        // errorPass also dismisses the dialog; when loading and dismiss are both true, the dialog
        // is shown and then dismissed.
        if (dismiss || errorPass != null) updateDialogState(dismissDialog = true)
        if (error != null) loadingDialogState.value = DialogState(errorMsg = error)
        // A null error becomes an empty string, so showLoading(errorPass = 1) posts UiState(1,
        // "").
        if (errorPass != null || error != null) uiState.value = UiState(errorPass, error ?: "")
    }

    fun showState(success: Boolean) {
        // With no earlier state, both button flags default to false.
        val state = loginState.value ?: LoginState(false, false)
        loginState.value = state.copy(loggedIn = success)
    }
}
