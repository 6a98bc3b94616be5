package com.minobex.readingjourney.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The page states the base activities and fragments observe. An observer acts on every field that
 * is not null, so each state sets only the fields it means.
 */
open class BaseViewModel : ViewModel() {

    val loadingDialogState = MutableLiveData<DialogState>()
    val loadingViewState = MutableLiveData<ViewState>()
    val dialogState = MutableLiveData<FragmentDialogState>()
    val statusState = MutableLiveData<StatusState>()

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }

    data class DialogState(
        val isLoading: Boolean? = null,
        val isSuccess: Boolean? = null,
        val exceptionCode: Int? = null,
        val errorMsg: String? = null,
        val message: String? = null
    )

    data class ViewState(
        val isLoading: Boolean? = null,
        val isSuccess: Boolean? = null,
        val errorCode: String? = null,
        val errorMsg: String? = null,
        val exceptionCode: Int? = null,
        val message: String? = null
    )

    data class FragmentDialogState(val loading: Boolean? = null, val empty: Boolean? = null, val text: String? = null)

    data class StatusState(
        val loading: Boolean? = null,
        val empty: Boolean? = null,
        val message: String? = null,
        val action: String? = null,
        val text: String? = null,
        val extra: String? = null
    )

    open class BaseUiModel<T>(val data: T?)
}
