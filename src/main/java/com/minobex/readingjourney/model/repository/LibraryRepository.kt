/*
 * Loads one page of the book library list, filtered by level and topics. journeyList wraps
 * requestJourneyList in saftApiCall with a fixed error message. requestJourneyList passes the
 * service call to executeResponse to get a Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.JourneyListData

class LibraryRepository : BaseRepository() {

    /**
     * 书库
     * level: 书籍级别
     * page: 页码
     */
    suspend fun journeyList(level: Int?, topics: String, page: Int): Result<JourneyListData> {
        return saftApiCall({ requestJourneyList(level, topics, page) }, "网络错误")
    }

    private suspend fun requestJourneyList(level: Int?, topics: String, page: Int): Result<JourneyListData> {
        // The nullable level, topics and page go to the service call unchanged.
        return executeResponse(RetrofitClientImpl.service.journeyList(level, topics, page))
    }
}
