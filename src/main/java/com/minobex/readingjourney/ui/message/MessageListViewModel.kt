/*
 * Loads the message list one page at a time, by a page number the caller supplies, and posts each
 * result whole to uiModel; showLoading lets the screen set the page state.
 */
package com.minobex.readingjourney.ui.message

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.MessageListBean
import com.minobex.readingjourney.model.repository.MessageListRepository

/**
 * The message list's pages: each answer of the backend, or its error text.
 */
class MessageListViewModel(private val repository: MessageListRepository) : BaseViewModel() {

    val uiModel = MutableLiveData<MessageListUiModel>()

    /**
     * Arguments go to updatePageState by position, in a different order from the one declared here
     * with emptyMsg last, so both orders must stay in step.
     */
    fun showLoading(
        showLoading: Boolean = false, showSuccess: Boolean = false,
        emptyMsg: String? = null, errorMsg: String? = null, retryText: String? = null
    ) = updatePageState(showLoading, showSuccess, errorMsg, retryText, emptyMsg)

    fun loadMessages(pageNum: Int) = launch {
        when (val result = repository.messageList(pageNum)) {
            is Result.Success -> {
                // Success also switches the page to its success state; an error leaves the page
                // state alone.
                showLoading(showSuccess = true)
                uiModel.value = MessageListUiModel(result.data, null)
            }
            is Result.Error -> uiModel.value = MessageListUiModel(null, result.errorMsg)
        }
    }

    class MessageListUiModel(private val messageListBean: MessageListBean?, private val errorMsg: String?) {
        fun getMessageListBean() = messageListBean

        fun getErrorMsg() = errorMsg
    }
}
