package com.minobex.readingjourney.ui.bookrack.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.SearchBooksBean
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.util.SPDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlreadyCollectVm(val repository: BookRackRepository) : BaseViewModel() {

    /** A page of favourites, or an error; showEmpty: books were removed, so the list reloads. */
    class BookRackState(val bookRack: SearchBooksBean? = null, val message: String? = null, val showEmpty: Boolean? = null)

    private var login by SPDelegate("is_login", false)
    private val bookRackLiveData = MutableLiveData<BookRackState>()

    private var page = 0

    fun getBookRackLiveData(): LiveData<BookRackState> = bookRackLiveData

    fun isLogin() = login

    fun setLoginState(isLogin: Boolean) {
        login = isLogin
    }

    fun showNoLogin(content: String, btn: String) {
        showState(emptyBtnText = btn, emptyContent = content)
    }

    fun showEmpty(isFirstLoad: Boolean ,isRefresh:Boolean, noDataDesc:String,btnDesc:String ) {
        val from = if (isRefresh) 0 else page
        launch {
            if (isFirstLoad) {
                showState(showConvertState = true)
            }
            when (val result = withContext(Dispatchers.IO) { repository.collectData(from) }) {
                is Result.Success -> {
                    withContext(Dispatchers.Main) {
                        // Advanced only after a successful fetch, so a failed request is retried
                        // with the same page number, and a failed refresh leaves the count at the
                        // pages shown; the first call asks for page 0.
                        page = from + 1
                        if(isRefresh){
                            // Only refresh loads show the empty state; a later page with no books
                            // still goes to updateList.
                            if (result.data!!.journeyBooks.content.isNullOrEmpty()) {
                                showState(emptyBtnText = btnDesc, emptyContent = noDataDesc)
                            } else {
                                showState(showConvertState = false, showCollectState = true)
                                updateList(result.data!!.journeyBooks)
                            }
                        }else {
                            showState(showConvertState = false, showCollectState = true)
                            updateList(result.data!!.journeyBooks)
                        }
                    }
                }
                is Result.Error -> {
                    // Only the first load switches to the error state; the error always reaches
                    // updateList too.
                    if (isFirstLoad) {
                        showState(showConvertState = false, showCollectState = false, errorMsg = result.errorMsg)
                    }
                    updateList(errorMsg = result.errorMsg)
                }

            }
        }
    }

    /** Removes (isCancel) the favourites with these comma-separated ids; the list then reloads. */
    fun deleteBooks(ids: String, isCancel: Boolean) {
        launch {
            when (val result = repository.journeyFavorite(ids, isCancel)) {
                is Result.Success -> bookRackLiveData.value = BookRackState(showEmpty = true)
                is Result.Error -> updateList(errorMsg = result.errorMsg)
            }
        }
    }

    /**
     * The page's status view: loading, shown (showCollectState), an error, or the empty view with
     * its text and button.
     */
    private fun showState(
        showConvertState: Boolean = false, showCollectState: Boolean = false, errorMsg: String? = null,
        emptyBtnText: String? = null, emptyContent: String? = null
    ) {
        statusState.value = StatusState(
            loading = showConvertState.takeIf { it }, empty = showCollectState.takeIf { it },
            text = errorMsg, action = emptyContent, message = emptyBtnText ?: ""
        )
    }

    private fun updateList(list: SearchBooksBean? = null, errorMsg: String? = null) {
        bookRackLiveData.value = BookRackState(bookRack = list, message = errorMsg)
    }

}
