/*
 * Uploads feedback images to a cloud store and submits the feedback text, reporting each outcome
 * through two LiveData fields. An upload first fetches the store config on the IO dispatcher. It
 * then hands the file to CommonAliUploadManager with a callback that posts the url or error back
 * on the main thread. Submitting calls the repository directly and reports success or the error
 * message.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.FeedbackRepository
import com.player.mix.library.util.CommonAliUploadManager
import com.player.mix.library.util.DubALiUploadInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackViewModel(val repository: FeedbackRepository) : BaseViewModel() {

    /** One result per image: its url once stored, or the error. */
    val uploadResult = MutableLiveData<UploadResult>()
    /**
     * Holds success = true after a successful submit, or only the error message otherwise.
     */
    val submitResult = MutableLiveData<SubmitResult>()

    fun uploadFile(context: Context, imgId: String, path: String) = loadAliData(imgId, path, context)

    fun submitFeedback(content: String, imgUrls: String) = launch {
        when (val result = repository.userFeedback(content, imgUrls)) {
            is Result.Success -> submitResult.value = SubmitResult(success = true)
            is Result.Error -> submitResult.value = SubmitResult(error = result.errorMsg)
        }
    }

    /** The image goes to the store the config names, under imgId. */
    private fun uploadWithAliConfig(imgId: String, path: String, config: Result.Success<DubALiUploadInfo>, context: Context) {
        CommonAliUploadManager(config.data!!).upload(imgId, path, UploadImgCallback())
    }

    private fun showAliConfigError(errorMsg: String) = showUploadResult(errorMsg = errorMsg)

    /**
     * Each call sets one UploadResult, so observers see every image's outcome as a separate value.
     */
    private fun showUploadResult(url: String? = null, errorMsg: String? = null) {
        uploadResult.value = UploadResult(url, errorMsg)
    }

    /**
     * On success url is set and error is null; on failure it is the reverse.
     */
    class UploadResult(val url: String?, val error: String?)

    class SubmitResult(val success: Boolean? = null, val error: String? = null)

    /**
     * Each call fetches the config again before uploading, so every image pays that extra request.
     */
    fun loadAliData(imgId: String, uploadFilePath: String, context: Context) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                repository.loadAliData()
            }) {
                is Result.Success -> uploadWithAliConfig(imgId, uploadFilePath, result, context)
                else -> {
                    // Any non-Success result ends here with a fixed message, and no upload is
                    // started.
                    showAliConfigError(errorMsg = "获取阿里云配置失败")
                }
            }
        }
    }

    inner class UploadImgCallback : CommonAliUploadManager.AliCallbackListener {
        override fun requestSuccess(msg: String?, url: String) {
            // Switching to Main is needed because LiveData.value may only be set on the main
            // thread.
            viewModelScope.launch(Dispatchers.Main) {
                Log.i("cloud", "url$url")
                showUploadResult(url)
            }
        }

        override fun requestError(errorCode: Int, errorCodeMessage: String) {
            viewModelScope.launch(Dispatchers.Main) {
                showUploadResult(errorMsg = errorCodeMessage)
            }
        }

        override fun requestOnProgress(progress: Int) {
            viewModelScope.launch(Dispatchers.Main) {
            }
        }
    }

}
