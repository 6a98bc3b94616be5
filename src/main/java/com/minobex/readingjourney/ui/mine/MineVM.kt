/*
 * Fetches the mine tab's profile through the repository only when the is_login flag is set, and
 * posts a UiState for each outcome.
 */
package com.minobex.readingjourney.ui.mine

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.UserProfileBean
import com.minobex.readingjourney.model.repository.MineRepository
import com.minobex.readingjourney.util.SPDelegate

/**
 * The mine tab's profile: the user's, or none when logged out or on failure.
 */
class MineVM(private val repository: MineRepository) : BaseViewModel() {

    class UiState(val showSuccess: UserProfileBean? = null, val showError: String? = null)

    private val login by SPDelegate("is_login", false)
    val uiState = MutableLiveData<UiState>()

    fun isLogin() = login

    fun getUserProfile() {
        if (!login) {
            // Logged out posts a state with both fields null and makes no request; a success with
            // a null body looks the same to observers.
            uiState.value = UiState()
            return
        }
        launch {
            when (val result = repository.loadData()) {
                is Result.Success -> uiState.value = UiState(showSuccess = result.data)
                is Result.Error -> uiState.value = UiState(showError = result.errorMsg)
            }
        }
    }
}
