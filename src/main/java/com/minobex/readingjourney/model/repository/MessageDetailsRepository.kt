/*
 * Fetches one message's details by id as a Result, passing the Retrofit call through the inherited
 * executeResponse and saftApiCall helpers.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.MessageListDetailsBean

class MessageDetailsRepository : BaseRepository() {
    //调取消息详情接口
    suspend fun messageDetails(id: Int): Result<MessageListDetailsBean> = saftApiCall({ requestMessageDetails(id) }, "网络错误"
    )

    /**
     * The service call sits inside this method, so it runs only when saftApiCall invokes the
     * lambda.
     */
    private suspend fun requestMessageDetails(id: Int): Result<MessageListDetailsBean> = executeResponse(
        RetrofitClientImpl.service.messageDetails(id)
    )
}
