/*
 * Loads the dubbing clip for a book into homeData and reports progress through the shared UI
 * state. prepare downloads the video and the audio, then copies both to the paths
 * DubbingAudioManager assigns. It then decodes the audio to a PCM file for the book id, in that
 * order, before setting prepared. Any exception or decoder failure ends in the error dialog and
 * leaves prepared unset.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import androidx.lifecycle.MutableLiveData
import com.android.readingjourney.App
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.DubHomeBean
import com.minobex.readingjourney.model.repository.DubHomeRepository
import com.minobex.readingjourney.util.DubbingAudioManager
import com.minobex.readingjourney.util.md5
import com.player.mix.library.audio.Mp3Decoder
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dubbing home: the clip of a journey book, and the files the record screen reads, made
 * before it opens: the local copy of the video and the clip's background audio as PCM.
 */
class DubHomeVM(private val repository: DubHomeRepository) : BaseViewModel() {

    val homeData = MutableLiveData<DubHomeBean>()

    /** Set once the files are ready. */
    val prepared = MutableLiveData<Boolean>()

    fun loadData(id: String) {
        launch {
            updateUiState(isLoading = true)
            // The UI state is marked successful before homeData is set, so the loading view has
            // already changed when the clip arrives.
            val result = repository.loadData(id)
            if (result is Result.Success) {
                updateUiState(isSuccess = true)
                homeData.value = result.data
            } else if (result is Result.Error) {
                updateUiState(errorMsg = result.errorMsg)
            }
        }
    }

    fun prepare(id: String, home: DubHomeBean) {
        launch {
            updateDialogState(showDialog = true, progressMessage = "配音资源准备中...")
            // Any exception in these steps, such as a failed download or copy, becomes false.
            val ready = try {
                val video = download(home.videoUrl)
                val audio = download(home.audioUrl)
                // The video copy's return value is not used; only the audio copy's path feeds the
                // decoder.
                DubbingAudioManager.copyOriginFileToAssignPath(video.path, DubbingAudioManager.DubbingType.DUBBING_TYPE_VIDEO)
                val mp3 = DubbingAudioManager.copyOriginFileToAssignPath(audio.path, DubbingAudioManager.DubbingType.DUBBING_TYPE_AUDIO)
                decode(mp3, DubbingAudioManager.getOriginAssignPcmPath(id))
            } catch (e: Exception) {
                false
            }
            if (ready) {
                updateDialogState(dismissDialog = true)
                // Set only on success, so the screen's observer opens the record screen only once
                // every file is ready.
                prepared.value = true
            } else {
                loadingDialogState.value = DialogState(errorMsg = "配音资源加载失败,请重试")
            }
        }
    }

    private suspend fun download(url: String): File = withContext(Dispatchers.IO) {
        // Named by the url's md5, so the same url always maps to the same cache file, which each
        // download overwrites.
        val file = File(App.instance.cacheDir, "dub_" + url.md5)
        // Both streams close through use, even when the copy throws.
        RetrofitClientImpl.service.downloadFile(fileUrl = url).byteStream().use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file
    }

    /** The mp3 decoded to PCM at [pcmPath]; false when the decoder fails. */
    private suspend fun decode(mp3Path: String?, pcmPath: String?): Boolean = suspendCoroutine { cont ->
        val decoder = Mp3Decoder.getInstance()
        // Mp3Decoder is a shared instance, so the paths and listener set here replace any earlier
        // ones.
        decoder.setPaths(mp3Path, pcmPath)
        decoder.setListener(object : Mp3Decoder.DecodeListener {
            // The coroutine stays suspended until one of these two callbacks resumes it with the
            // outcome.
            override fun onSuccess() = cont.resume(true)

            override fun onError(errorInfo: String?) = cont.resume(false)
        })
        decoder.start()
    }
}
