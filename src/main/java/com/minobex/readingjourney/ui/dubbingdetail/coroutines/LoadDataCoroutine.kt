package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.bi
import kotlinx.coroutines.launch

/**
 * Each run() call launches a separate load; repeated calls are not merged.
 */
internal class LoadDataCoroutine(private val viewModel: DubRecordDetailVM, private val id: String) {

    // Starts the data load as a new coroutine in the view model's scope.
    fun run() {
        // Clearing the view model cancels this job, since it runs in viewModelScope.
        this.viewModel.viewModelScope.launch(bi.d()) {
            loadDataBlock(this)
        }
    }

    private suspend fun loadDataBlock(scope: CoroutineScope) {

    }

}
