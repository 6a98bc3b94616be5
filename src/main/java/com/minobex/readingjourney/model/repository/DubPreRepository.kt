/*
 * Fetches dubbing data over the network and wraps each outcome in Result. Each public suspend
 * method passes a private request lambda and the same message string to saftApiCall from
 * BaseRepository. Each private helper calls one RetrofitClientImpl.service endpoint and hands the
 * response to executeResponse. The class keeps no state, so calls need no order.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.DubDetailBean
import com.minobex.readingjourney.model.bean.DubPreBean
import com.minobex.readingjourney.model.bean.SavePreBean
import com.player.mix.library.util.DubALiUploadInfo

class DubPreRepository : BaseRepository() {

    suspend fun loadData(id: String, mSaveParams: String): Result<DubPreBean> {
        // Passing a lambda rather than a value means the request runs inside saftApiCall, not
        // before it.
        return saftApiCall({requestData(id,mSaveParams)},"网络错误")
    }
    private suspend fun requestData(id: String, data: String): Result<DubPreBean> {
        val response = RetrofitClientImpl.service.getDubbingPreData(id,data)
        return executeResponse(response)
    }

    /**
     * The result type comes from a library package, not the app's bean package.
     */
    suspend fun loadAliData(): Result<DubALiUploadInfo> {
        return saftApiCall({requestAliData()},"网络错误")
    }
    private suspend fun requestAliData(): Result<DubALiUploadInfo> {
        val response = RetrofitClientImpl.service.getOssData()
        return executeResponse(response)
    }


    suspend fun saveData(id: String, mSaveParams: String): Result<SavePreBean> {
        return saftApiCall({requestSaveData(id,mSaveParams)},"网络错误")
    }
    private suspend fun requestSaveData(id: String, mSaveParams: String): Result<SavePreBean> {
        // The fixed literal "DUBBING" goes as the third argument, so callers cannot choose another
        // value.
        val response = RetrofitClientImpl.service.getDubbingSubmit(id,mSaveParams,"DUBBING")
        return executeResponse(response)
    }

    suspend fun loadDubDetailData(id: String): Result<DubDetailBean> {
        return saftApiCall({requestDubDetailData(id)},"网络错误")
    }
    private suspend fun requestDubDetailData(id: String): Result<DubDetailBean> {
        val response = RetrofitClientImpl.service.getDubbingDetail(id)
        return executeResponse(response)
    }
}
