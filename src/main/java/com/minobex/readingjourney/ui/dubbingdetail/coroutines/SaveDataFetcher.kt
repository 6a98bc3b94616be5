/*
 * Saves the JSON object, as a string, for the id given at construction, on the IO dispatcher.
 */
package com.minobex.readingjourney.ui.dubbingdetail.coroutines

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 保存数据获取器
 */
class SaveDataFetcher(
    private val viewModel: DubRecordDetailPreVM,
    private val id: String,
    private val jsonObject: JSONObject
) {
    /**
     * The caller receives saveData's result unchecked.
     */
    suspend fun fetch() = withContext(Dispatchers.IO) {
        viewModel.repository.saveData(id, jsonObject.toString())
    }
}
