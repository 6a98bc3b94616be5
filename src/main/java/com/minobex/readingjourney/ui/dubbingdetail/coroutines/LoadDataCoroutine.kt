/*
 * Loads one record by id through the view model's repository and reports progress and outcome to
 * both the view model's record state and its UI state. run starts loadDataBlock on the main
 * dispatcher, which marks both states as loading, suspends on the repository call, then replaces
 * them according to the result.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import androidx.lifecycle.viewModelScope
import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoadDataCoroutine(private val viewModel: DubRecordDetailVM, private val id: String) {

    // Starts the data load as a new coroutine in the view model's scope.
    fun run() {
        this.viewModel.viewModelScope.launch(Dispatchers.Main) {
            loadDataBlock(this)
        }
    }

    private suspend fun loadDataBlock(scope: CoroutineScope) {
        viewModel.recordState.value = DubRecordDetailVM.RecordState(isLoading = true)
        viewModel.updateUiState(isLoading = true)
        val result = viewModel.repository.loadData(id)
        // A result that is neither Success nor Error leaves both states loading.
        if (result is Result.Success) {
            viewModel.updateUiState(isSuccess = true)
            viewModel.recordState.value = DubRecordDetailVM.RecordState(isLoading = false, record = result.data)
        } else if (result is Result.Error) {
            viewModel.updateUiState(errorMsg = result.errorMsg)
            viewModel.recordState.value = DubRecordDetailVM.RecordState(isLoading = false)
        }
    }

}
