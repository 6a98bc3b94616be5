/*
 * Fetches one page of the message list, chosen by pageNum, as a Result through the inherited
 * saftApiCall and executeResponse helpers.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.MessageListBean

class MessageListRepository : BaseRepository() {
    //调取消息列表接口
    suspend fun messageList(pageNum: Int): Result<MessageListBean> = saftApiCall({ requestMessageList(pageNum) }, "网络错误"
    )

    /**
     * pageNum goes to the service unchanged; nothing here checks its range.
     */
    private suspend fun requestMessageList(pageNum: Int): Result<MessageListBean> = executeResponse(
        RetrofitClientImpl.service.messageList(pageNum)
    )
}
