/*
 * Loads one message by id and publishes it through a read-only uiModel; a success also moves the
 * page state to success, while an error only posts its text and leaves the page state as it was.
 */
package com.minobex.readingjourney.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.MessageListDetailsBean
import com.minobex.readingjourney.model.repository.MessageDetailsRepository

/**
 * One message: the user's feedback and its reply, or the error text.
 */
class MessageDetailsViewModel(private val repository: MessageDetailsRepository) : BaseViewModel() {

    private val uiModel = MutableLiveData<MessageDetailsUiModel>()

    fun uiModel(): LiveData<MessageDetailsUiModel> = uiModel

    fun loadMessage(id: Int) = launch {
        when (val result = repository.messageDetails(id)) {
            is Result.Success -> {
                updatePageState(showSuccess = true)
                uiModel.value = MessageDetailsUiModel(result.data, null)
            }
            is Result.Error -> uiModel.value = MessageDetailsUiModel(null, result.errorMsg)
        }
    }

    /**
     * bean is null on error; errorMessage is null on success.
     */
    class MessageDetailsUiModel(val bean: MessageListDetailsBean?, val errorMessage: String?)
}
