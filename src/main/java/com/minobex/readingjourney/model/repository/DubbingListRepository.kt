/*
 * Loads pages of the dubbing list and sends deletion requests. Each public method runs a private
 * helper inside the inherited saftApiCall, with a fixed error message. The helper calls the
 * Retrofit service and turns its response into a Result via executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.DubbingListBean

class DubbingListRepository : BaseRepository() {

    suspend fun load(pageNum:Int): Result<DubbingListBean> {
        return saftApiCall(
            call = { requestDubbingList(pageNum) },
            errorMessage = "网络错误"
        )
    }

    private suspend fun requestDubbingList(pageNum:Int): Result<DubbingListBean> {
        val responseData = RetrofitClientImpl.service.getDubbingListData(pageNum)
        return executeResponse(responseData)
    }

    /**
     * The ids string goes to uploadDubDeleteInfos as given; nothing here splits, joins or checks
     * it.
     */
    suspend fun deleteInfo(ids: String): Result<String> {
        return saftApiCall(
            call = { uploadDeleteInfo(ids) },
            errorMessage = "网络错误"
        )
    }

    private suspend fun uploadDeleteInfo(ids: String): Result<String> {
        val responseData = RetrofitClientImpl.service.uploadDubDeleteInfos(ids)
        return executeResponse(responseData)
    }

}
