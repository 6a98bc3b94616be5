/*
 * Fetches the Ali configuration on the IO dispatcher. On Success it hands the result, together
 * with the upload id, file path and context, to the view model; on any other result it shows an
 * error toast.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import android.content.Context
import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 阿里云配置加载器
 */
class AliConfigLoader(
    private val viewModel: DubRecordDetailPreVM
) {
    
    suspend fun load(
        id: String,
        uploadFilePath: String,
        context: Context
    ) {
        // Only the repository call runs on Dispatchers.IO; the result is handled back in the caller's
        // context.
        val result = withContext(Dispatchers.IO) {
            viewModel.repository.loadAliData()
        }
        when (result) {
            is Result.Success -> {
                viewModel.onAliConfigResult(id, uploadFilePath, result, context)
            }
            else -> {
                // Every non-Success result gets the same fixed toast message, and the id, path and
                // context are not used on this path.
                viewModel.showError(showToast = true, message = "获取阿里云配置失败")
            }
        }
    }
}
