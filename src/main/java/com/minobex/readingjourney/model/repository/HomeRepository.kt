/*
 * Loads the home page data and the home recommendation data from the Retrofit service. Each public
 * suspend method hands its private request function to saftApiCall as a lambda, together with a
 * fixed error message. Each private function passes the service call to executeResponse to get a
 * Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.HomeDataBean
import com.minobex.readingjourney.model.bean.HomeRecommendBean

class HomeRepository : BaseRepository() {


    /**
     * 首页数据
     */
    suspend fun loadHomeData(): Result<HomeDataBean> {
        return saftApiCall({ requestHomeData() }, "网络错误")
    }

    /**
     * Called only through the lambda in loadHomeData.
     */
    private suspend fun requestHomeData(): Result<HomeDataBean> {
        return executeResponse(RetrofitClientImpl.service.homeIndex())
    }


    /**
     * 首页推荐数据
     */
    suspend fun loadHomeRecommendData(): Result<HomeRecommendBean> {
        return saftApiCall({ requestHomeRecommendData() }, "网络错误")
    }

    private suspend fun requestHomeRecommendData(): Result<HomeRecommendBean> {
        val bean1 = executeResponse(RetrofitClientImpl.service.journeyRecommend())

        return executeResponse(RetrofitClientImpl.service.journeyRecommend())
    }
}
