/*
 * Forwards upload listener callbacks to the view model, moving each onto the main dispatcher
 * inside viewModelScope before calling updateUploadState with a failure message, a success URL or
 * a progress value; callbacks arriving after that scope is cancelled start no work.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import androidx.lifecycle.viewModelScope
import com.player.mix.library.util.CommonAliUploadManager.AliCallbackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UploadCallback(private val vm: DubRecordDetailPreVM) : AliCallbackListener {
    override fun requestError(errorCode: Int, errorCodeMessage: String) {
        vm.viewModelScope.launch(Dispatchers.Main) {
            vm.updateUploadState(
                fail = true,
                error = errorCodeMessage
            )
        }
    }

    /**
     * Only url reaches the view model; msg is dropped.
     */
    override fun requestSuccess(msg: String?, url: String) {
        vm.viewModelScope.launch(Dispatchers.Main) {
            vm.updateUploadState(
                success = true,
                url = url
            )
        }
    }

    override fun requestOnProgress(progress: Int) {
        vm.viewModelScope.launch(Dispatchers.Main) {
            vm.updateUploadState(progress = progress)
        }
    }
}
