/*
 * Loads the dubbing detail for an id on the IO dispatcher and reports it through one view-model
 * callback, whose flag is true when the result is not Success.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 配音详情加载器
 */
class DubDetailLoader(
    private val viewModel: DubRecordDetailPreVM
) {
    
    suspend fun load(id: String) {
        val result = withContext(Dispatchers.IO) {
            viewModel.repository.loadDubDetailData(id)
        }
        when (result) {
            is Result.Success -> {
                viewModel.onDubDetailResult(false, result.data)
            }
            else -> {
                // The failure path passes null data, so onDubDetailResult must accept null.
                viewModel.onDubDetailResult(true, null)
            }
        }
    }
}
