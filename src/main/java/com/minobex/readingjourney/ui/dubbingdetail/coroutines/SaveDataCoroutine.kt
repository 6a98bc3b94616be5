package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.SavePreBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the record off the main thread and reports the outcome with its extras.
 */
internal suspend inline fun DubRecordDetailPreVM.saveDataCoroutine(id: String, jsonObject: Ref.ObjectRef<*>) {

    // handleSaveResult runs back on the caller's dispatcher.
    val getResult = withContext(Dispatchers.IO) {
        savePreData(id, jsonObject.element)
    }
    // Any non-Success result reports failure; a Success with null data still reports success, with
    // null extras.
    when (getResult) {
        is Result.Success ->
            handleSaveResult(
                true,
                (getResult.data as SavePreBean?)?.extras
            )
        else -> handleSaveResult(false, null)
    }
}
