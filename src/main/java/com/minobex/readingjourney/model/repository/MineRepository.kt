/*
 * Fetches the user's profile through the shared Retrofit service: loadData gives saftApiCall a
 * lambda that runs the private request, and the request passes the service reply to
 * executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.UserProfileBean

class MineRepository:BaseRepository(){



    /**
     * Runs requestUserProfile through saftApiCall, with the same message text every repository here
     * passes.
     */
    suspend fun loadData():Result<UserProfileBean>{
       return  saftApiCall({ requestUserProfile()}, "网络错误")
    }

    /**
     * Only loadData calls this, so every profile request goes through saftApiCall.
     */
    private suspend fun requestUserProfile():Result<UserProfileBean>{
        val response =RetrofitClientImpl.service.userProfile()
        return executeResponse(response)
    }
}
