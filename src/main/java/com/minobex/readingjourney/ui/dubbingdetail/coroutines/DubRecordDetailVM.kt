/*
 * Holds the record screen's state for its observers: loadData passes the id to LoadDataCoroutine,
 * and showLoading turns loading flags into the base class's dialog state. A null id is passed on
 * as an empty string.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.bean.DubRecordBean
import com.minobex.readingjourney.model.repository.DubRecordRepository

/**
 * The record screen's data: the clip and its sentences, and the loading dialog of the compose.
 */
class DubRecordDetailVM(val repository: DubRecordRepository) : BaseViewModel() {

    data class RecordState(val isLoading: Boolean, val record: DubRecordBean? = null)

    val recordState = MutableLiveData<RecordState>()

    fun loadData(id: String?) {
        LoadDataCoroutine(this, id.orEmpty()).run()
    }

    /**
     * isLoading maps to showDialog and isSuccess to dismissDialog, so a caller passes isSuccess =
     * true to close the dialog.
     */
    fun showLoading(isLoading: Boolean = false, loadingMsg: String? = null, isSuccess: Boolean = false) {
        updateDialogState(showDialog = isLoading, progressMessage = loadingMsg, dismissDialog = isSuccess)
    }
}
