package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import com.minobex.readingjourney.model.api.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Saves the record off the main thread and reports the outcome with its extras.
 */
internal suspend inline fun DubRecordDetailPreVM.saveDataCoroutine(id: String, jsonObject: JSONObject) {

    // handleSaveResult runs back on the caller's dispatcher.
    val getResult = withContext(Dispatchers.IO) {
        savePreData(id, jsonObject)
    }
    // Any non-Success result reports failure; a Success with null data still reports success, with
    // null extras.
    when (getResult) {
        is Result.Success ->
            handleSaveResult(
                true,
                getResult.data?.extras
            )
        else -> handleSaveResult(false, null)
    }
}
