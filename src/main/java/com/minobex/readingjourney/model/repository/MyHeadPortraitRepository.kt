/*
 * Asks the shared Retrofit service to change the avatar. changeAvatar wraps the private request in
 * saftApiCall, and the request turns the reply into a JSONObject Result through executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import org.json.JSONObject

class MyHeadPortraitRepository :BaseRepository(){


    suspend fun changeAvatar(name:String):Result<JSONObject>{
        return saftApiCall({ requestChangeAvatar(name)}, "网络错误")
    }

    private suspend fun requestChangeAvatar(name:String):Result<JSONObject>{
        // The name is passed to the service unchanged.
        val response =RetrofitClientImpl.service.changeAvatar(name)
        return executeResponse(response)
    }
}
