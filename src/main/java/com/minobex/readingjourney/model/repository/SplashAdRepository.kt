package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.SplashBean

class SplashAdRepository: BaseRepository() {

    suspend fun splashAd(): Result<SplashBean> {
        // Wrapping requestSplashAd in a lambda defers the splash request until saftApiCall chooses
        // to run it.
        return saftApiCall({requestSplashAd()},"网络错误")
    }
    private suspend fun requestSplashAd(): Result<SplashBean>{
        val response = RetrofitClientImpl.service.splashAd()
        return executeResponse(response)
    }
}
