/*
 * Sends user feedback (text plus image URLs as one string) and fetches upload info. Each public
 * call runs its private request inside saftApiCall, and each request calls the shared Retrofit
 * service and passes the raw response to executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.player.mix.library.util.DubALiUploadInfo
import org.json.JSONObject

class FeedbackRepository : BaseRepository() {

    suspend fun userFeedback(content:String,imgUrls:String):Result<JSONObject> {
        // The request is passed as a lambda, so it runs only if saftApiCall invokes it;
        // loadAliData passes the same message text.
        return saftApiCall({ requestUserFeedback(content,imgUrls) }, "网络错误")
    }


    private suspend fun requestUserFeedback(content:String,imgUrls:String):Result<JSONObject>{
        val response = RetrofitClientImpl.service.userFeedback(content,imgUrls)
        return executeResponse(response)
    }

    suspend fun loadAliData():Result<DubALiUploadInfo> {
        return saftApiCall({ requestAliData() }, "网络错误")
    }

    private suspend fun requestAliData():Result<DubALiUploadInfo> {
        // Unlike userFeedback, this request sends no parameters.
        val response = RetrofitClientImpl.service.getOssData()
        return executeResponse(response)
    }
}
