package com.minobex.readingjourney.ui.bookrack.vm

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.BookrackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlreadyCollectVm : BaseViewModel() {
   val repository by lazy { BookrackRepository() }

    private var page = 0

    fun loadAlreadyCollectData(isFirstLoad: Boolean ,isRefresh:Boolean, emptyContent:String,emptyBtn:String ) {
        launch {
            if (isFirstLoad) {
                showState(showConvertState = true)
            }
            when (val result = withContext(Dispatchers.IO) { repository.collectData(page) }) {
                is Result.Success -> {
                    withContext(Dispatchers.Main) {
                        // Advanced only after a successful fetch, so a failed request is retried
                        // with the same page number; the first call asks for page 0.
                        page++
                        if(isRefresh){
                            // Only refresh loads show the empty state; a later page with no books
                            // still goes to updateList.
                            if (result.data!!.journeyBooks.content.isNullOrEmpty()) {
                                showState(emptyBtnText = emptyBtn, emptyContent = emptyContent)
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

}
