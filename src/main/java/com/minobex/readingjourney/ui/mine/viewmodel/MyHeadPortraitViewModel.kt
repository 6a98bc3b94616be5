/*
 * Sends the picked avatar name to the backend behind a wait dialog.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.MyHeadPortraitRepository

/**
 * Saves the avatar the user picked; changed holds its name once the backend has it.
 */
class MyHeadPortraitViewModel(private val repository: MyHeadPortraitRepository) : BaseViewModel() {

    val changed = MutableLiveData<String>()

    fun changeAvatar(name: String) = launch {
        updateDialogState(showDialog = true, progressMessage = "请稍等")
        // On success the dialog is dismissed before changed is set. On failure the dialog state is
        // replaced by the error message and changed keeps its old value, so observers of changed
        // only ever hear names the backend accepted.
        when (val result = repository.changeAvatar(name)) {
            is Result.Success -> {
                updateDialogState(dismissDialog = true)
                changed.value = name
            }
            is Result.Error -> loadingDialogState.value = DialogState(errorMsg = result.errorMsg)
        }
    }
}
