/*
 * Each loadRecords call loads the activation records once and posts them in recordState; a failure
 * posts nothing there and puts the error into the dialog state instead.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.RecordData
import com.minobex.readingjourney.model.repository.RecordRepository

/**
 * The user's activation records; a failed load shows its error text.
 */
class RecordVM(private val repository: RecordRepository) : BaseViewModel() {

    val recordState = MutableLiveData<RecordState>()

    fun loadRecords() = launch {
        when (val result = repository.loadData()) {
            is Result.Success -> recordState.value = RecordState(result.data)
            is Result.Error -> loadingDialogState.value = DialogState(errorMsg = result.errorMsg)
        }
    }

    /**
     * data may be null even on success, because the repository's result can carry a null.
     */
    class RecordState(val data: RecordData?)
}
