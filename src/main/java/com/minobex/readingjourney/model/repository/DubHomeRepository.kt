/*
 * Loads the dubbing home data for one id. loadData passes requestData to saftApiCall as a lambda
 * that keeps id. requestData calls getDubbingHomeData and turns the reply into a Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.DubHomeBean

/**
 * @Description: 配音首页数据请求
 */
class DubHomeRepository :BaseRepository(){
    suspend fun loadData(id:String):Result<DubHomeBean>{
        return saftApiCall({requestData(id)},"网络错误")
    }
    private suspend fun requestData(id: String):Result<DubHomeBean>{
        val apiService = RetrofitClientImpl.service
        // id goes to the service unchanged, with no check for an empty value here.
        var response = apiService.getDubbingHomeData(id)
        return executeResponse(response)
    }
}
