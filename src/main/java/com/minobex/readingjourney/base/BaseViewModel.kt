/*
 * Screens call launch for work tied to the view model, since viewModelScope cancels that work in
 * onCleared. The update methods turn their booleans into a state value, and takeIf maps false to
 * null so that an observer skips that field. updatePageState and setUiState are shorthands that
 * end in updateUiState. Each call sets a whole new object with setValue, which must run on the
 * main thread, and the new value fully replaces the previous one.
 */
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

    /**
     * These are public and mutable, so subclasses and screens can set dialogState and statusState
     * directly; neither has an update method here.
     */
    val loadingDialogState = MutableLiveData<DialogState>()
    val loadingViewState = MutableLiveData<ViewState>()
    val dialogState = MutableLiveData<FragmentDialogState>()
    val statusState = MutableLiveData<StatusState>()

    /**
     * The block runs as a child of viewModelScope, whose dispatcher is the main thread, so
     * blocking work inside it needs a dispatcher of its own.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }

    /** The page's status view: loading, shown, an error with its retry text, or an empty page's text. */
    fun updateUiState(
        isLoading: Boolean = false, isSuccess: Boolean = false, status: Int? = null,
        errorMsg: String? = null, retryText: String? = null, emptyMsg: String? = null
    ) {
        // Example: updateUiState(isLoading = true) yields ViewState(true, null, null, null,
        // message = null). A false flag always becomes null, never false.
        loadingViewState.value =
            ViewState(isLoading.takeIf { it }, isSuccess.takeIf { it }, retryText, errorMsg, message = emptyMsg)
    }

    fun updatePageState(
        showLoading: Boolean = false, showSuccess: Boolean = false,
        errorMsg: String? = null, retryText: String? = null, emptyMsg: String? = null
    ) = updateUiState(showLoading, showSuccess, null, errorMsg, retryText, emptyMsg)

    /**
     * finished maps to isSuccess. Only the error text is passed on, so the retry text and the
     * empty-page text stay null.
     */
    fun setUiState(loading: Boolean = false, finished: Boolean = false, errorMsg: String? = null) =
        updateUiState(loading, finished, errorMsg = errorMsg)

    /** The loading dialog: shown with its text, or dismissed. */
    fun updateDialogState(showDialog: Boolean = false, progressMessage: String? = null, dismissDialog: Boolean = false) {
        // Show and dismiss are separate fields, so passing both as true sets both. With both
        // false, the value carries only the message.
        loadingDialogState.value =
            DialogState(showDialog.takeIf { it }, dismissDialog.takeIf { it }, message = progressMessage)
    }

    data class DialogState(
        val isLoading: Boolean? = null,
        val isSuccess: Boolean? = null,
        val exceptionCode: Int? = null,
        val errorMsg: String? = null,
        val message: String? = null
    )

    /**
     * Every field defaults to null so that a state names only what it sets. The update methods
     * above always leave exceptionCode null.
     */
    data class ViewState(
        val isLoading: Boolean? = null,
        val isSuccess: Boolean? = null,
        val retryText: String? = null,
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
