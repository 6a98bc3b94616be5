/*
 * Loads dubbing data for an id and save parameters on the IO dispatcher, then reports it through
 * onDubPreResult with a failure flag.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 配音数据加载器
 */
class DubPreLoader(
    private val viewModel: DubRecordDetailPreVM
) {
    
    suspend fun load(id: String, mSaveParams: String) {
        val result = withContext(Dispatchers.IO) {
            // mSaveParams reaches the repository unchanged.
            viewModel.repository.loadData(id, mSaveParams)
        }
        when (result) {
            is Result.Success -> {
                viewModel.onDubPreResult(false, result.data)
            }
            else -> {
                // Any non-Success result passes true with null data.
                viewModel.onDubPreResult(true, null)
            }
        }
    }
}
