/*
 * Holds the preview screen's four streams: preview data, saved-dubbing data, upload state and save
 * result. Each public action launches a helper that receives this view model, and the on- and
 * handle- methods are the setters those results pass through. Saving runs in steps: saveDubbing
 * fetches the storage config, onAliConfigResult uploads the video under a generated name, and
 * shareDubbing submits the answers with the uploaded url.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.DubDetailBean
import com.minobex.readingjourney.model.bean.DubPreBean
import com.minobex.readingjourney.model.bean.SaveExtrasBean
import com.minobex.readingjourney.model.bean.SavePreBean
import com.minobex.readingjourney.model.repository.DubPreRepository
import com.player.mix.library.util.CommonAliUploadManager
import com.player.mix.library.util.DubALiUploadInfo
import org.json.JSONObject

/**
 * The preview screen's data: the evaluation of the recorded work (or of a saved dubbing), the
 * upload of the composed video, and the submit that saves the dubbing.
 */
class DubRecordDetailPreVM(val repository: DubPreRepository) : BaseViewModel() {

    /** Loaded data, or that the load failed. */
    class DataState<T>(val isError: Boolean, private val value: T?) {
        fun data() = value
    }

    /** The upload: its progress in percent (-1: none), then the stored file's url or the error. */
    class UploadState(
        val isSuccess: Boolean, val isFail: Boolean, private val error: String?, private val url: String?,
        private val progress: Int
    ) {
        /**
         * Both return an empty string when the field is null.
         */
        fun message() = error.orEmpty()
        fun data() = url.orEmpty()
        fun progress() = progress
    }

    class SaveState(val isSuccess: Boolean, private val extras: SaveExtrasBean?) {
        fun data() = extras
    }

    val previewData = MutableLiveData<DataState<DubPreBean>>()
    val detailData = MutableLiveData<DataState<DubDetailBean>>()
    val uploadState = MutableLiveData<UploadState>()
    val saveResult = MutableLiveData<SaveState>()

    /** The evaluation of the sentences just recorded. */
    fun getDetail(id: String?, saveParams: String?) {
        // A null id or null params become empty strings before the loader runs.
        launch { DubPreLoader(this@DubRecordDetailPreVM).load(id.orEmpty(), saveParams.orEmpty()) }
    }

    /** One of the user's saved dubbings. */
    fun getDubDetail(id: String?) {
        launch { DubDetailLoader(this@DubRecordDetailPreVM).load(id.orEmpty()) }
    }

    fun onDubPreResult(isError: Boolean, data: DubPreBean?) {
        previewData.value = DataState(isError, data)
    }

    fun onDubDetailResult(isError: Boolean, data: DubDetailBean?) {
        detailData.value = DataState(isError, data)
    }

    /** Uploads the composed video to the store that /config/oss.do names. */
    fun saveDubbing(context: Context, id: String?, videoPath: String) {
        launch { AliConfigLoader(this@DubRecordDetailPreVM).load(id.orEmpty(), videoPath, context) }
    }

    fun onAliConfigResult(id: String, uploadFilePath: String, result: Result.Success<DubALiUploadInfo>, context: Context) {
        // Example: id 42 at millisecond 1000 gives the object name dubbing_42_1000.mp4, so
        // repeated saves of one dubbing get distinct names.
        val name = "dubbing_" + id + "_" + System.currentTimeMillis() + ".mp4"
        CommonAliUploadManager(result.data!!).upload(name, uploadFilePath, UploadCallback(this))
    }

    fun showError(showToast: Boolean, message: String) {
        // The message is kept only when showToast is true; otherwise it is null and message()
        // yields an empty string.
        updateUploadState(fail = true, error = message.takeIf { showToast })
    }

    fun updateUploadState(
        fail: Boolean = false, error: String? = null, success: Boolean = false, url: String? = null,
        progress: Int = -1
    ) {
        // Named arguments keep callers clear of the constructor's different order; for example,
        // updateUploadState(progress = 50) posts neither success nor failure, with progress at 50.
        uploadState.value = UploadState(success, fail, error, url, progress)
    }

    /** Submits the dubbing (the recorded answers and the uploaded video's url) as module DUBBING. */
    fun shareDubbing(id: String?, saveParams: String?, url: String) {
        // A null or blank saveParams becomes an empty object holding just videoUrl; otherwise the
        // parsed object gains or overwrites videoUrl, and malformed text throws JSONException.
        val data = JSONObject(saveParams.takeUnless { it.isNullOrBlank() } ?: "{}").put("videoUrl", url)
        launch { saveDataCoroutine(id.orEmpty(), data) }
    }

    /**
     * Runs the fetcher in the caller's coroutine and returns its Result as is.
     */
    suspend fun savePreData(id: String, data: JSONObject): Result<SavePreBean> =
        SaveDataFetcher(this, id, data).fetch()

    fun handleSaveResult(isSuccess: Boolean, extras: SaveExtrasBean?) {
        saveResult.value = SaveState(isSuccess, extras)
    }
}
